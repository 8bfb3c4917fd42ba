/*
 * Handles the registration reply, message 67. It dismisses the progress dialog, toasts the server
 * message and sets register2.resultPending to true only when the response parses with flag "1".
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler {
	final register2 owner;

	RegisterHandler(register2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 67:
				DialogUtil.progressDialog.dismiss();
				// A failed request or a missing body toasts a network-failure message and clears
				// resultPending.
				if (msg.arg1 != 1 || msg.obj == null) {
					Toast.makeText(this.owner, "对不起，联网失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					register2.resultPending = false;
					break;
				}

				String response = new String((byte[]) (byte[]) msg.obj);
				SimpleResponse simpleResponse = new SimpleResponse();

				simpleResponse.parseSimpleResponse(response);

				if (simpleResponse.parseSimpleResponse(response)
						&& simpleResponse.flag.equals("1")) {
					register2.resultPending = true;
					Toast.makeText(this.owner, simpleResponse.msg,
							Toast.LENGTH_SHORT).show();
					// On success the password-set flag, the password and the nickname are stored.
					// finish only schedules the end of the screen, so its fields are still
					// readable on the next lines.
					UserSettings.setPwdSet("true");

					owner.finish();
					UserSettings.setPassword(owner.etSection.getText()
							.toString());
					UserSettings.nickNameOption.setValue(owner.etUserName
							.getText().toString());
				} else {
					Toast.makeText(this.owner, simpleResponse.msg,
							Toast.LENGTH_SHORT).show();
					register2.resultPending = false;
				}
				break;
			}

		} catch (Exception e) {
		}
	}
}
