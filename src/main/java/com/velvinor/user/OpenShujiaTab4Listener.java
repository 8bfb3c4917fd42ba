/*
 * Leaves the user_setting screen for tab 4 of shujia_new. It saves and finishes the screen,
 * launches shujia_new with no transition animation, then selects tab 4.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class OpenShujiaTab4Listener
        implements View.OnClickListener
{

    final user_setting activity;

    OpenShujiaTab4Listener(user_setting user_setting1)
    {
        activity = user_setting1;
    }

    public void onClick(View view)
    {
        com.umeng.a.a_2.a(activity, "WhichTab", activity.getString(2131361851));
        activity.saveAndFinish();
        Intent intent = new Intent();
        intent.setClass(activity, shujia_new.class);
        // 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing
        // shujia_new.
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        shujia_new.selectTab(4);
    }
}
