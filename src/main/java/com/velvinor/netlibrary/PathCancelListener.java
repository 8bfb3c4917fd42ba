package com.velvinor.netlibrary;

import android.view.View;

class PathCancelListener implements View.OnClickListener {
    final SelectDownLoadPath path;

    PathCancelListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    /**
     * Leaves without a folder (RESULT_CANCELED).
     */
    public void onClick(View v) {
        this.path.finish();
    }
}
