/*
 * Handles the login reply for message 113: it closes the shared progress dialog, parses the JSON
 * bytes and, on flag 1, stores user id, nickname and cookie, clears the saved password, records a
 * per-user, per-device login flag when a push token exists, imports default books and closes the
 * dialog.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.pushservice.client.PushConfig;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;

class LoginResultHandler2 extends Handler
{
  final userloadingDialog dialog;

  LoginResultHandler2(userloadingDialog paramuserloadingDialog)
  {
    dialog = paramuserloadingDialog;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 113:
      DialogUtil.progressDialog.dismiss();
      // Only arg1 of 1 with a non-null payload is parsed; every other case shows the login-failed
      // toast.
      if ((msg.arg1 == 1) && (msg.obj != null))
      {
        String json = new String((byte[])msg.obj);
        LoginResponse response = new LoginResponse();
        if ((response.parseLoginResponse(json)) && (response.flag == 1))
        {
          UserSettings.setUserName(response.userId);
          UserSettings.nickNameOption.setValue(response.loginName);
          UserSettings.setCookie(response.cookie);
          UserSettings.setPassword("");
          String mDeviceToken = PushConfig.getInstance().getDeviceToken(dialog);
          // Without a device token the success toast and login flag are skipped, though the login
          // itself still completes.
          if ((mDeviceToken != null) && (!mDeviceToken.equals("")))
          {
            Toast.makeText(dialog, "登录成功", Toast.LENGTH_LONG).show();
            BooleanOption bokbookcity = new BooleanOption("Option" + UserSettings.getUserName() + mDeviceToken, "isuserloading", false);
            bokbookcity.setValue(true);
          }
          BookCityHelper.getInstance().importDefaultBooks(null);
          dialog.finish();
          break;
        }
        Toast.makeText(dialog, "登录失败", Toast.LENGTH_LONG).show();
        break;
      }
      Toast.makeText(dialog, "登录失败", Toast.LENGTH_LONG).show();
      break;
    default:
      break;
    }
  }
}
