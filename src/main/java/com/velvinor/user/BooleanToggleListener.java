/*
 * Stores a checkbox's new state through UserSettings.setFirstRun as the string "true" or "false",
 * not as a boolean.
 */
package com.velvinor.user;

import android.widget.CompoundButton;

class BooleanToggleListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final user_bonus activity;

    BooleanToggleListener(user_bonus user_bonus1)
    {
        activity = user_bonus1;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        UserSettings.setFirstRun(flag ? "true" : "false");
    }
}
