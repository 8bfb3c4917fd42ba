package com.velvinor.netlibrary;

import android.view.View;

class PathConfirmListener implements View.OnClickListener {
    final SelectDownLoadPath path;

    PathConfirmListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    /**
     * Returns the folder now shown to the caller.
     */
    public void onClick(View v) {
        this.path.confirmPath();
    }
}
