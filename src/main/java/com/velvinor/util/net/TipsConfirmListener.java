/*
 * Handles the positive button of the queue's network prompt: if the checkbox is ticked, showtips
 * is stored as "false" so later dispatches skip the prompt, and the queued tasks are then started.
 */
package com.velvinor.util.net;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velvinor.user.UserSettings;

class TipsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final NetRequestQueue owner;
    final CheckBox checkBox;

    TipsConfirmListener(NetRequestQueue netrequestqueue, CheckBox checkbox)
    {
        owner = netrequestqueue;
        checkBox = checkbox;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (checkBox.isChecked())
            UserSettings.preferences.putString("LookNFeel", "showtips", "false");
        owner.startPendingRequests();
    }
}
