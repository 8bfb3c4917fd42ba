/*
 * Click handler that hides the path picker's panel by calling showPathPanel with false.
 */
package com.velvinor.netlibrary;

import android.view.View;

class PathToggleOffListener implements View.OnClickListener {
    final SelectDownLoadPath path;

    PathToggleOffListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    public void onClick(View view) {
        this.path.showPathPanel(false);
    }
}
