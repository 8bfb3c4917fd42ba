/*
 * Key listener for the wizard's shelf name field. It hides the soft keyboard for the Enter key and
 * for key code 6 and consumes both; other keys return false, so default handling continues.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SetupKeyListener implements View.OnKeyListener {
    final SetupWizard activity;

    SetupKeyListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_ENTER == keyCode) // 回车键
        {
            // 隐藏键盘
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.shelfNameEdit
                            .getWindowToken(), 2);
            // Returning true consumes the event, so the view's own handling of this key does not
            // run.
            result = true;
        } else if (6 == keyCode) // 键码 6
        {
            // 隐藏键盘
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.shelfNameEdit
                            .getWindowToken(), 2);
            result = true;
        }
        return result;
    }
}
