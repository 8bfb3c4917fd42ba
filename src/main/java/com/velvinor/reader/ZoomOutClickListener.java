/*
 * Button handler that calls zoom on its ReaderImageView with factor 0.8 on every tap to shrink the
 * image.
 */
package com.velvinor.reader;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final ReaderImageView imageReader;

    ZoomOutClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(View view) {
        this.imageReader.zoom(0.8f);
    }
}
