/*
 * Click handler in the path picker that hides the path panel, then opens the shujia_new activity
 * on its tab at index 2.
 */
package com.velvinor.netlibrary;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class PathTabThirdListener implements View.OnClickListener {
    final SelectDownLoadPath path;

    PathTabThirdListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    public void onClick(View v) {
        com.umeng.a.a_2.a(this.path, "WhichTab", this.path.getString(R.string.ui_tab_third));
        this.path.showPathPanel(false);
        Intent i = new Intent();
        i.setClass(this.path, shujia_new.class);
        // Same start sequence as the other tab listeners; only the string resource and the showTab
        // index differ, and the index must match this tab's place.
        i.setFlags(67108864);
        this.path.startActivity(i);
        this.path.overridePendingTransition(0, 0);
        shujia_new.showTab(2);
    }
}
