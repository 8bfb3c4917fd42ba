/*
 * Dismisses the dialog, then opens the stored URL with an ACTION_VIEW intent started from the
 * activity, so the system chooses an app that can show it.
 */
package com.velvinor.util.net;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class OpenUrlClickListener
    implements android.view.View.OnClickListener
{

    final net_activity activity;
    final CenteredDialog dialog;
    final String url;

    OpenUrlClickListener(net_activity net_activity1, CenteredDialog centereddialog, String s)
    {
        activity = net_activity1;
        dialog = centereddialog;
        url = s;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // Uri.parse does not check the string; a URI no app can handle makes startActivity throw.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
