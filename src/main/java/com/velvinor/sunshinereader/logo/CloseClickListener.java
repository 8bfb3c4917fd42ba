/*
 * Click handler for showAD's close button that finishes the activity at once.
 */
package com.velvinor.sunshinereader.logo;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final showAD activity;

    CloseClickListener(showAD showAD) {
        this.activity = showAD;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
