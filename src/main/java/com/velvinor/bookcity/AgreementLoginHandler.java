/*
 * Handles the reply to login request 113 on the dialog's thread. A parsed, successful login with a
 * push token marks a per-user, per-token option as true. A failed parse or a flag other than 1
 * opens the user loading dialog instead.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.pushservice.client.PushConfig;
import com.velvinor.user.LoginResponse;
import com.velvinor.user.UserSettings;
import com.velvinor.user.userloadingDialog;

class AgreementLoginHandler extends Handler {
	final agreementDialog dialog;

	AgreementLoginHandler(agreementDialog dialog) {
		this.dialog = dialog;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 113: // 返回个人信息:用户登录(113号请求)
				// Replies with arg1 other than 1, or without a body, are dropped silently, as are
				// all other message codes.
				if (msg.arg1 == 1 && msg.obj != null) // 登陆获取个人信息成功。
				{
					byte[] data = (byte[])msg.obj;	                	
					String json = new String(data);	                	
					LoginResponse loginResponse = new LoginResponse();	                    
					if (loginResponse.parseLoginResponse(json) == true && loginResponse.flag==1) {

						PushConfig config = PushConfig.getInstance();
						String token = config.getDeviceToken(dialog);
						// The option key joins "Option", the user name and the token, so the flag
						// is kept separately for each account and device token.
						if(token != null && !token.equals(""))
							new com.velvinor.reader.zlibrary.core.options.BooleanOption("Option"+UserSettings.getUserName()+token, "isuserloading", false).setValue(true);
					} else {
						Intent intent = new Intent();
						intent.setClass(dialog, userloadingDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						dialog.startActivity(intent);
					}
				}

				break;
			}    			  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
