/*
 * Closes the stored centered dialog when its view is clicked, leaving the activity and everything
 * else as they are.
 */
package com.velvinor.util.net;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissClickListener
    implements android.view.View.OnClickListener
{

    final net_activity activity;
    final CenteredDialog dialog;

    DismissClickListener(net_activity net_activity1, CenteredDialog centereddialog)
    {
        activity = net_activity1;
        dialog = centereddialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
