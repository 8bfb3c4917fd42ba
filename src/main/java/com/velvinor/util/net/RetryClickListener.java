/*
 * On click, asks the stored net_activity to run startRequest again.
 */
package com.velvinor.util.net;

import android.view.View;

class RetryClickListener
    implements android.view.View.OnClickListener
{

    final net_activity activity;

    RetryClickListener(net_activity net_activity1)
    {
        activity = net_activity1;
    }

    @Override
    public void onClick(View view)
    {
        activity.startRequest();
    }
}
