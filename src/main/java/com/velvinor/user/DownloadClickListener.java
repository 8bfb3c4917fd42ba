/*
 * Starts the owner's download of url into basePath + folderName + "/", using fileName as the
 * file's name.
 */
package com.velvinor.user;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final DownLoadData owner;

    DownloadClickListener(DownLoadData downloaddata) {
        this.owner = downloaddata;
    }

    @Override
    public void onClick(View v) {
        owner.download(owner.url, owner.basePath + owner.folderName + "/", owner.fileName);
    }
}
