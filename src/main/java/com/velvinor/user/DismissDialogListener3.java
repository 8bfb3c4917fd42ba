/*
 * Click handler that only dismisses the CenteredDialog passed to its constructor; it also keeps a
 * user_bonus reference.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissDialogListener3
        implements android.view.View.OnClickListener
{

    final user_bonus activity;
    private final CenteredDialog dialog;

    DismissDialogListener3(user_bonus user_bonus1, CenteredDialog centereddialog)
    {
        activity = user_bonus1;
        dialog = centereddialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
