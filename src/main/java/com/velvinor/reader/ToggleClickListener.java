/*
 * Each tap flips the fitToScreen flag on its ReaderImageView and then calls refreshImage so the
 * image is shown with the new setting.
 */
package com.velvinor.reader;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final ReaderImageView imageReader;

    ToggleClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(View view) {
        this.imageReader.fitToScreen = !this.imageReader.fitToScreen;
        this.imageReader.refreshImage();
    }
}
