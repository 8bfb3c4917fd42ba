/*
 * On click, sends the invite SMS through user_bonus.sendInviteSms with the number and text taken
 * from UserSettings, then dismisses the dialog it was built with; the send always comes before the
 * dismiss.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class BonusConfirmListener
        implements android.view.View.OnClickListener
{

    final user_bonus activity;
    private final CenteredDialog dialog;

    BonusConfirmListener(user_bonus user_bonus1, CenteredDialog centereddialog)
    {
        activity = user_bonus1;
        dialog = centereddialog;
    }

    public void onClick(View view)
    {
        activity.sendInviteSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
        dialog.dismiss();
    }
}
