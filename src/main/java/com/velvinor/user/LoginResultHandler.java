/*
 * Main-thread handler for the login network reply. On message 113 it closes the progress dialog,
 * decodes the byte payload as a string and parses it with LoginResponse. On a flag of 1 it stores
 * the user id, nick name and cookie in UserSettings, imports the default books and finishes the
 * login activity. Every other outcome shows the failure toast.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.webview.HomePage;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import cn.velvinor.pushservice.client.PushConfig;

class LoginResultHandler extends Handler
{
  /**
   * Login activity used as the toast context and as the target of finishLogin.
   */
  final UserLogin login;

  LoginResultHandler(UserLogin login)
  {
    this.login = login;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 113:
      // The progress dialog is dismissed before the result is checked, so it closes on both
      // success and failure.
      DialogUtil.progressDialog.dismiss();
      // A reply counts only when arg1 is 1 and a byte payload is present.
      if ((message.arg1 == 1) && (message.obj != null))
      {
        String response = new String((byte[])message.obj);
        LoginResponse loginResponse = new LoginResponse();
        // Both a parse failure and any flag other than 1 fall through to the failure toast below.
        if ((loginResponse.parseLoginResponse(response)) && (loginResponse.flag == 1))
        {
          UserSettings.setUserName(loginResponse.userId);
          UserSettings.nickNameOption.setValue(loginResponse.loginName);
          UserSettings.setCookie(loginResponse.cookie);
          // The stored password is cleared after a successful login.
          UserSettings.setPassword("");
          String deviceToken = PushConfig.getInstance().getDeviceToken(this.login);
          // The toast, the per-user-and-device loading flag and HomePage.userLoggedIn are set only
          // when a push device token exists. The book import and the finish run without one.
          if ((deviceToken != null) && (!deviceToken.equals("")))
          {
            Toast.makeText(this.login, "登录成功", Toast.LENGTH_LONG).show();
            new BooleanOption("Option" + UserSettings.getUserName() + deviceToken, "isuserloading", false).setValue(true);
            HomePage.userLoggedIn = true;
          }
          BookCityHelper.getInstance().importDefaultBooks((Handler)null);
          // This is the only path that calls finishLogin with true.
          this.login.finishLogin(true);
          break;
        }
        Toast.makeText(this.login, "登录失败", Toast.LENGTH_LONG).show();
        break;
      }
      Toast.makeText(this.login, "登录失败", Toast.LENGTH_LONG).show();
      break;
    default:
      break;
    }
  }
}
