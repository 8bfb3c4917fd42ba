/*
 * Click handler for a tab on a bookinfo screen: logs a "WhichTab" analytics event with the tab's
 * title, returns to the shujia_new activity and selects the tab at tabIndex.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class TabClickListener implements View.OnClickListener {
    final bookinfo bookInfoActivity;
    final int tabIndex;

    TabClickListener(bookinfo bookinfoactivity, int tabIndex) {
        bookInfoActivity = bookinfoactivity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        // start bookshelf tab activity
        MobclickAgent.onEvent(bookInfoActivity, "WhichTab", bookInfoActivity.getString(bookInfoActivity.tabTitles[tabIndex]));
        Intent intent = new Intent();
        intent.setClass(bookInfoActivity, shujia_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bookInfoActivity.startActivity(intent);
        // Zero transitions suppress the switch animation; selectTab is then called through the
        // static method right after the start request.
        bookInfoActivity.overridePendingTransition(0, 0);
        shujia_new.selectTab(tabIndex);
    }
}
