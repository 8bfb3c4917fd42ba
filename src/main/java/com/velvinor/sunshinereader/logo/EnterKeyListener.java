/*
 * Key handler for SendMessage's text field. It hides the soft keyboard on key code 66
 * (KeyEvent.KEYCODE_ENTER) or 6. Returning true consumes those keys so the field does not receive
 * them. Because the action is never checked, both the press and the release trigger it.
 */
package com.velvinor.sunshinereader.logo;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyListener implements View.OnKeyListener {
    final SendMessage activity;

    EnterKeyListener(SendMessage sendMessage) {
        this.activity = sendMessage;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z = false;
        if (i == 66) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            z = true;
        } else if (i == 6) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            z = true;
        }
        return z;
    }
}
