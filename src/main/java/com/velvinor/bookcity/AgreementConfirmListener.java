/*
 * Click handler for the agreement dialog's confirm button. It always registers the device and
 * closes the dialog, and when the box is checked it may also send an activation SMS.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.CheckBox;

import com.velvinor.user.UserSettings;

class AgreementConfirmListener implements View.OnClickListener {
	final agreementDialog dialog;
	final CheckBox checkBox;
	
	AgreementConfirmListener(agreementDialog dialog, CheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}
	
	public void onClick(View v) {
		dialog.registerDevice();	
		if (checkBox.isChecked()) {
			com.umeng.a.a_2.a(dialog, "Agreement", "同意");
			String userName = UserSettings.getTelNumber();
			String deviceId = UserSettings.getRegisterInfo();
			boolean isActivated = UserSettings.isActivated();
			try {
				// The SMS goes out only when both stored values are non-empty and the account is
				// not yet activated; a null value throws here and is only printed.
				if (!userName.equals("") && !deviceId.equals("") && !isActivated) {
	                dialog.sendSms(userName, deviceId);
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			com.umeng.a.a_2.a(dialog, "Agreement", "拒绝");
		dialog.finish();
	}

}
