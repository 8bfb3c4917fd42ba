/*
 * From the user_vip screen, opens tab 4 of shujia_new with no transition animation and then
 * selects that tab. The user_vip screen itself is not finished here.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class VipOpenShujiaTab4Listener
        implements View.OnClickListener
{

    final user_vip activity;

    VipOpenShujiaTab4Listener(user_vip user_vip1)
    {
        activity = user_vip1;
    }

    public void onClick(View view)
    {
        com.umeng.a.a_2.a(activity, "WhichTab", activity.getString(2131361851));
        Intent intent = new Intent();
        intent.setClass(activity, shujia_new.class);
        // 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        shujia_new.selectTab(4);
    }
}
