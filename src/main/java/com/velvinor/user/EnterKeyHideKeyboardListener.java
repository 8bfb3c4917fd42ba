/*
 * Hides the soft keyboard from the login dialog's password field when key code 66 or 6 arrives,
 * and reports those two keys as handled.
 */
package com.velvinor.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyHideKeyboardListener
  implements View.OnKeyListener
{
  final userloadingDialog dialog;

  EnterKeyHideKeyboardListener(userloadingDialog paramuserloadingDialog)
  {
    dialog = paramuserloadingDialog;
  }

  public boolean onKey(View panelName, int keyCode, KeyEvent event)
  {
    boolean ret = false;

    // 66 is KeyEvent.KEYCODE_ENTER; returning true stops the focused field from processing the key
    // itself.
    if (keyCode == 66)
    {
      ((InputMethodManager)dialog.getSystemService("input_method")).hideSoftInputFromWindow(dialog.passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      ret = true;
    }
    else if (keyCode == 6)
    {
      ((InputMethodManager)dialog.getSystemService("input_method")).hideSoftInputFromWindow(dialog.passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      ret = true;
    }

    // Every other key returns false and goes on to normal handling.
    return ret;
  }
}
