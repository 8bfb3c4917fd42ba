/*
 * Handles replies to the old-account requests sent from getolduser. Codes 40 and 41 both close the
 * shared progress dialog, parse the body as an IdentifyResponse and treat flag "1" as success.
 * Code 40 stores identify as oldUserName and shows a dialog that exits the screen on success or
 * just closes on failure; code 41 shows a message dialog either way. Each path records its outcome
 * in getolduser.finishFlag, and any exception during handling is swallowed.
 */
package com.velvinor.user;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OldUserHandler extends Handler {

    final getolduser activity;

    OldUserHandler(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 40: {
                    DialogUtil.progressDialog.dismiss();

                    // arg1 1 with a non-null byte array marks a received body; otherwise only a
                    // toast is shown and finishFlag is cleared.
                    if ((msg.arg1 == 1) && (msg.obj != null)) {
                        String body = new String(((byte[]) msg.obj));
                        IdentifyResponse result = new IdentifyResponse();
                        if (result.parseJson(body) && result.flag.equals("1")) {
                            activity.oldUserName = result.identify;
                            // The success dialog's button is wired to ExitDialogListener, so
                            // pressing it finishes the screen.
                            getolduser.dialog = new AlertDialog.Builder(activity).setTitle("").setMessage(result.message + "\n").setNegativeButton("确定", new ExitDialogListener(this)).create();
                            getolduser.dialog.show();
                            getolduser.finishFlag = true;

                            // 显示对话框 确定后退页
                        } else {
                            // The failure dialog uses DismissDialogListener2, which only closes it
                            // so the user can try again.
                            getolduser.dialog = new AlertDialog.Builder(activity).setTitle("").setMessage(result.message + "\n").setPositiveButton("确定", new DismissDialogListener2(this)).create();
                            getolduser.dialog.show();
                            getolduser.finishFlag = false;
                        }
                    } else {
                        Toast.makeText(activity, "对不起，联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        getolduser.finishFlag = false;
                    }
                    break;
                }
                case 41: {
                    DialogUtil.progressDialog.dismiss();

                    if ((msg.arg1 == 1) && (msg.obj != null)) {
                        String body = new String(((byte[]) msg.obj));
                        IdentifyResponse result = new IdentifyResponse();
                        if (result.parseJson(body) && result.flag.equals("1")) {
                            // Success and failure show the same dialog; only finishFlag
                            // differs.
                            activity.showMessageDialog(activity, "", result.message);
                            getolduser.finishFlag = true;
                        } else {
                            activity.showMessageDialog(activity, "", result.message);
                            getolduser.finishFlag = false;
                        }
                    } else {
                        activity.showMessageDialog(activity, "", "对不起，联网失败，请稍后重试");
                        getolduser.finishFlag = false;
                    }
                    break;
                }
            }
        } catch (Exception exception) {

        }

    }
}
