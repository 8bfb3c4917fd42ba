/*
 * Passes "WhichTab" and the tab_recent string to a_2.a, then starts shujia_new with
 * FLAG_ACTIVITY_CLEAR_TOP and no transition animation. Its tab 3 is selected through the static
 * selectTab call, which runs after startActivity returns.
 */
package com.velvinor.netlibrary;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.a.a_2;

class ShelfTab3Listener implements View.OnClickListener {
    final MainActivity activity;

    ShelfTab3Listener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        a_2.a(activity, "WhichTab", activity.getString(R.string.tab_recent));

        Intent intent = new Intent();
        intent.setClass(activity, shujia_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        shujia_new.selectTab(3);
    }
}
