/*
 * Tab button handler for RecommendFriends. For tab indices 0, 1, 2, 3 and 5, it passes the
 * activity, the key "WhichTab" and that tab's label string to a_2.a. It then calls the activity's
 * switchTab with the index for every index.
 */
package com.velvinor.user;

import android.view.View;

import com.umeng.a.a_2;

class TabClickListener implements View.OnClickListener {
    final RecommendFriends activity;
    int tabIndex;

    public TabClickListener(RecommendFriends recommendfriends, int tabIndex) {
        this.activity = recommendfriends;
        this.tabIndex = 0;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        switch (tabIndex) {
            case 0:
                a_2.a(activity, "WhichTab", activity
                        .getString(2131361847));
                break;

            case 1:
                a_2.a(activity, "WhichTab", activity
                        .getString(R.string.bookcity));
                break;

            case 2:
                a_2.a(activity, "WhichTab", activity
                        .getString(2131361849));
                break;

            case 3:
                a_2.a(activity, "WhichTab", activity
                        .getString(R.string.localfile));
                break;

            case 5:
                a_2.a(activity, "WhichTab", activity
                        .getString(R.string.settings));
                break;

            // Any other index, 4 included, makes no a_2.a call but still switches tabs below.
            default:
                break;
        }
        activity.switchTab(this.tabIndex);
    }
}
