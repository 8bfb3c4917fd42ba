/*
 * Dialog-style activity for composing and sending a short message. onCreate sizes the window to
 * 90% of the display width, centers it and wires the text field and both buttons to their
 * listeners. Sending goes through SendClickListener, which starts a network activity with request
 * code 0. onActivityResult then decodes the returned bytes as UTF-8 JSON, toasts the "msg" value
 * and closes the dialog. contentEdit is package-private so the listeners can read it.
 */
package com.velvinor.sunshinereader.logo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvinor.sunshinereader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage extends Activity {
    EditText contentEdit;
    private Button sendButton;
    private Button cancelButton;

    public static String extractText(Context context, Message message) {
        // An arg1 of -1 yields null without touching obj; otherwise obj must hold the byte array.
        return message.arg1 == -1 ? null : decodeUtf8(context, (byte[]) message.obj);
    }

    /**
     * Returns null instead of throwing when decoding fails, including for a null array, since the
     * String constructor's exception is swallowed.
     */
    public static String decodeUtf8(Context context, byte[] array) {
        String s = null;
        try {
            s = new String(array, "UTF-8");
        } catch (Exception ignored) {
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled; any other result leaves the dialog open.
        if (resultCode == 1) {
            String json = decodeUtf8(this, data.getExtras().getByteArray("data"));
            // If the payload cannot be decoded, nothing is shown and the dialog stays open.
            if (json != null) {
                switch (requestCode) {
                    case 0:
                        try {
                            JSONObject obj = new JSONObject(json);
                            Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                        }
                        // Runs even when the JSON cannot be parsed, so a successful request always
                        // closes the dialog.
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_message);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a display 720 pixels wide gives a 648-pixel window.
        lp.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        sendButton = (Button) findViewById(R.id.send_message_send);
        cancelButton = (Button) findViewById(R.id.send_message_cancel);
        contentEdit = (EditText) findViewById(R.id.send_message_content);
        contentEdit.setOnKeyListener(new EnterKeyListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
}
