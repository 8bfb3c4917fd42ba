/*
 * Click listener that ends the login screen by calling finishLogin(false) on the UserLogin it
 * holds.
 */
package com.velvinor.user;

import android.view.View;

final class UserLoginResetListener implements View.OnClickListener {
   final UserLogin userLogin;

   UserLoginResetListener(UserLogin userlogin) {
      super();
      userLogin = userlogin;
   }

   @Override
   public void onClick(View view) {
      userLogin.finishLogin(false);
   }
}
