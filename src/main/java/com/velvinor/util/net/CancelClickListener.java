/*
 * Handles the neutral button of the queue's network prompt: it cancels every queued request,
 * reporting each one to the callback handler, and then restarts the app.
 */
package com.velvinor.util.net;

import android.content.DialogInterface;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final NetRequestQueue owner;

    CancelClickListener(NetRequestQueue netrequestqueue)
    {
        owner = netrequestqueue;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        owner.cancelAllWithResult();
        BookCityHelper.restartApp();
    }
}
