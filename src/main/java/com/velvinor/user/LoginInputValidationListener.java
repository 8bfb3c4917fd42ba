/*
 * Checks the trimmed user name and password on the login dialog before submitting: each kind of
 * empty input gets its own alert, and only a name of at least one character with a password of at
 * least four starts the login.
 */
package com.velvinor.user;

import android.view.View;

class LoginInputValidationListener
  implements View.OnClickListener
{
  final userloadingDialog dialog;

  LoginInputValidationListener(userloadingDialog paramuserloadingDialog)
  {
    dialog = paramuserloadingDialog;
  }

  public void onClick(View v)
  {
    if ((dialog.passwordInput.getText().toString().trim().length() == 0) && (dialog.identifyInput.getText().toString().trim().length() > 0))
      DialogUtil.showReturnAlert(dialog, "", "密码不能为空");
    else if ((dialog.passwordInput.getText().toString().trim().length() > 0) && (dialog.identifyInput.getText().toString().trim().length() == 0))
      DialogUtil.showReturnAlert(dialog, "", "用户名不能为空");
    else if ((dialog.passwordInput.getText().toString().trim().length() == 0) && (dialog.identifyInput.getText().toString().trim().length() == 0))
      DialogUtil.showReturnAlert(dialog, "", "用户名和密码不能为空");
    else if ((dialog.passwordInput.getText().toString().trim().length() >= 4) && (dialog.identifyInput.getText().toString().trim().length() >= 1))
      dialog.submitLogin();
    else
      DialogUtil.showReturnAlert(dialog, "", "用户名至少输入1位！\n密码要输入至少四位！");
  }
}
