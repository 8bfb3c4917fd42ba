/*
 * Click handler for binding a phone number. With a ready SIM it sends the activation SMS to the
 * stored number with the registration text; otherwise it opens ClientToWeb on the mobile bind
 * flow.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.webview.ClientToWeb;

class BindMobileClickListener implements View.OnClickListener {
	final user_Activemsg owner;

	BindMobileClickListener(user_Activemsg owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {

			if (owner.isSimReady()) {
				owner.sendActivationSms(UserSettings.getTelNumber(),
						UserSettings.getRegisterInfo());
			} else {

				// type=mobilebind and wherecome=usercenter are the extras ClientToWeb receives for
				// this flow.
				Intent callClientToWeb = new Intent();
				callClientToWeb.putExtra("type", "mobilebind");
				callClientToWeb.putExtra("wherecome", "usercenter");
				callClientToWeb.setClass(owner, ClientToWeb.class);

				// 当前Task清除栈顶Activity前所有Activigty;
				callClientToWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				owner.startActivity(callClientToWeb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
