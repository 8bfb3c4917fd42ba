/*
 * Click handler that shows the path picker's panel by calling showPathPanel with true.
 */
package com.velvinor.netlibrary;

import android.view.View;

class PathToggleOnListener implements View.OnClickListener {
    final SelectDownLoadPath path;

    PathToggleOnListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    public void onClick(View v) {
        this.path.showPathPanel(true);
    }
}
