/*
 * Dismisses the soft keyboard for the login screen's account field when the key code is
 * KEYCODE_ENTER or 6, and reports those keys as handled. All other keys are passed on to the
 * view's normal handling.
 */
package com.velvinor.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AccountFieldKeyListener
  implements View.OnKeyListener
{
  /**
   * The owning login activity, which supplies the input-method service and the account field whose
   * window token identifies the keyboard to hide.
   */
  final UserLogin login;

  AccountFieldKeyListener(UserLogin login)
  {
    this.login = login;
  }

  // Hides the soft keyboard when the account field is confirmed.
  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // The event action is not checked, so the hide runs for both the down and the up event of each
    // of these keys.
    if (keyCode == KeyEvent.KEYCODE_ENTER)
    {
      ((InputMethodManager)this.login.getSystemService("input_method")).hideSoftInputFromWindow(this.login.accountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      // Returning true consumes the key, so the field's default handling of it does not run.
      handled = true;
    }
    else if (keyCode == 6)
    {
      ((InputMethodManager)this.login.getSystemService("input_method")).hideSoftInputFromWindow(this.login.accountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      handled = true;
    }
    else
    {
      // Returning false lets the view process any other key as usual.
      handled = false;
    }
    return handled;
  }
}
