/*
 * On click, calls goBack on the stored net_activity; the listener does no loading of its own.
 */
package com.velvinor.util.net;

import android.view.View;

class RefreshClickListener
    implements android.view.View.OnClickListener
{

    final net_activity activity;

    RefreshClickListener(net_activity net_activity1)
    {
        activity = net_activity1;
    }

    @Override
    public void onClick(View view)
    {
        activity.goBack();
    }
}
