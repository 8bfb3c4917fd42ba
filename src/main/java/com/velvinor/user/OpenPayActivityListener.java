/*
 * Opens the Pay activity with the boolean extra "autoMonth" set to true.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

class OpenPayActivityListener
        implements View.OnClickListener
{

    final user_vip activity;

    OpenPayActivityListener(user_vip user_vip1)
    {
        activity = user_vip1;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, Pay.class);
        intent.putExtra("autoMonth", true);
        // 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP: an existing Pay in the task is reused and the
        // activities above it are closed.
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
    }
}
