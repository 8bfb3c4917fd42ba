/*
 * Dismisses the soft keyboard for the login screen's password field when the key code is
 * KEYCODE_ENTER or 6, and reports those keys as handled. All other keys go on to the view.
 */
package com.velvinor.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PasswordFieldKeyListener
  implements View.OnKeyListener
{
  /**
   * Login activity that supplies the input-method service and the password field whose window
   * token is used.
   */
  final UserLogin login;

  PasswordFieldKeyListener(UserLogin login)
  {
    this.login = login;
  }

  // Hides the soft keyboard when the password field is confirmed.
  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // The event action is not checked, so both the down and the up event of a matching key hide
    // the keyboard.
    if (keyCode == KeyEvent.KEYCODE_ENTER)
    {
      ((InputMethodManager)this.login.getSystemService("input_method")).hideSoftInputFromWindow(this.login.passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      // Returning true consumes the key, so the field's default handling of it does not run.
      handled = true;
    }
    else if (keyCode == 6)
    {
      ((InputMethodManager)this.login.getSystemService("input_method")).hideSoftInputFromWindow(this.login.passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      handled = true;
    }
    else
    {
      // Other keys return false so the view handles them normally.
      handled = false;
    }
    return handled;
  }
}
