/*
 * Handles the password-change reply, message 39. It dismisses the shared progress dialog and shows
 * the server message, as a message dialog when the parse succeeds and flag is "1", and as a return
 * alert otherwise.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PasswordHandler extends Handler {
	final uppassword2 owner;

	PasswordHandler(uppassword2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 39:
				DialogUtil.progressDialog.dismiss();
				if (msg.arg1 == 1 && msg.obj != null) {
					String response = new String((byte[]) (byte[]) msg.obj);
					StatusResponse statusResponse = new StatusResponse();

					if (statusResponse.parseJson(response)
							&& statusResponse.flag.equals("1")) {
						owner.showMessageDialog(owner, "", statusResponse.message);
					} else {
						DialogUtil.showReturnAlert(owner, "",
								statusResponse.message);
					}

				} else {
					// A failed request or an empty body only shows a network-failure toast.
					Toast.makeText(this.owner, "对不起，联网失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		} catch (Exception e) {
		}
	}
}
