/*
 * Click handler on the main screen that opens the shujia_new activity and makes it show its tab at
 * index 4.
 */
package com.velvinor.netlibrary;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class MainBookShelfTabListener implements View.OnClickListener {
    final MainActivity activity;

    MainBookShelfTabListener(MainActivity mActivity) {
        this.activity = mActivity;
    }

    public void onClick(View v) {
        com.umeng.a.a_2.a(this.activity, "WhichTab", this.activity.getString(R.string.ui_tab_fifth));
        Intent i = new Intent();
        i.setClass(this.activity, shujia_new.class);
        // The flag value, the zero transition animations and the showTab index together make the
        // switch look like an in-place tab change.
        i.setFlags(67108864);
        this.activity.startActivity(i);
        this.activity.overridePendingTransition(0, 0);
        // showTab is static and is called after startActivity, so the selected tab is set whether
        // or not the activity was already running.
        shujia_new.showTab(4);
    }
}
