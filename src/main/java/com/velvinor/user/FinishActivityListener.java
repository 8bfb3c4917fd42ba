/*
 * Click handler that closes its user_vip screen by calling finish on it.
 */
package com.velvinor.user;

import android.view.View;

class FinishActivityListener
        implements View.OnClickListener
{

    final user_vip activity;

    FinishActivityListener(user_vip user_vip1)
    {
        activity = user_vip1;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
