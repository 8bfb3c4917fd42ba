/*
 * Key listener that hides the soft keyboard for the identifyInput view of a userloadingDialog when
 * Enter or end-call is pressed.
 */
package com.velvinor.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnKeyListener
        implements android.view.View.OnKeyListener
{

    final userloadingDialog loadingDialog;

    HideKeyboardOnKeyListener(userloadingDialog userloadingdialog)
    {
        loadingDialog = userloadingdialog;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // 66 is KeyEvent.KEYCODE_ENTER and 6 is KEYCODE_ENDCALL. Both return true, consuming the
        // key, while any other key returns false so normal handling continues.
        if(i == 66)
        {
            ((InputMethodManager)loadingDialog.getSystemService("input_method")).hideSoftInputFromWindow(loadingDialog.identifyInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else
        if(i == 6)
        {
            ((InputMethodManager)loadingDialog.getSystemService("input_method")).hideSoftInputFromWindow(loadingDialog.identifyInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else
        {
            return false;
        }
        return flag;
    }
}
