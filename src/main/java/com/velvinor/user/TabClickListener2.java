/*
 * Click handler for the tabs shown on netSetting. It logs a "WhichTab" analytics event through
 * MobclickAgent with the tab's label for indexes 0 to 3 and 5, saves settings and closes the
 * screen, starts a cloud sync when cloudSettings reports differences, and opens the bookshelf at
 * the chosen tab.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.CloudSyncManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 标签点击监听器
 */
class TabClickListener2 implements View.OnClickListener {

    final netSetting activity;

    /**
     * Fixed per listener by the constructor; index 4 or any value outside the switch logs no event
     * but still saves and opens the bookshelf.
     */
    int tabIndex = 0;

    /**
     * 点击事件监听器
     *
     * @param setting  网络设置页面
     * @param tabIndex      标签索引
     */
    public TabClickListener2(netSetting setting, int tabIndex) {
        super();
        this.activity = setting;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        switch(tabIndex) {
            case 0:
                // bookshelf
                MobclickAgent.onEvent(activity, "WhichTab", activity.getString(R.string.text_tab_bookshelf));
                break;
            case 1:
                // bookcity
                MobclickAgent.onEvent(activity, "WhichTab", activity.getString(R.string.text_tab_bookcity));
                break;
            case 2:
                // bookfriends
                MobclickAgent.onEvent(activity, "WhichTab", activity.getString(R.string.text_tab_bookfriends));
                break;
            case 3:
                // privilege
                MobclickAgent.onEvent(activity, "WhichTab", activity.getString(R.string.text_tab_privilege));
                break;
            case 5:
                // optional
                MobclickAgent.onEvent(activity, "WhichTab", activity.getString(R.string.text_tab_optional));
                break;
        }
        // Saving runs before the difference check, and openBookshelf runs last with the same
        // index.
        activity.saveAndFinish();
        if(activity.cloudSettings.hasDifferences()){
            CloudSyncManager.getInstance().onStart();
        }
        activity.openBookshelf(tabIndex);
    }

}
