/*
 * Skip button handler: raising the progress target to 100 lets the loading thread finish early.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    private final logo parent;

    StartClickListener(logo logoVar) {
        parent = logoVar;
    }

    @Override
    public void onClick(View view) {
        parent.skipLoading();
    }
}
