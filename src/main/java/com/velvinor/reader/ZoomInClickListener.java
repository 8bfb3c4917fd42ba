/*
 * Button handler that enlarges the image in its ReaderImageView through zoom, passing a factor
 * above one; the zoom-out listener passes 0.8.
 */
package com.velvinor.reader;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final ReaderImageView imageReader;

    ZoomInClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(View view) {
        // Each tap zooms by the factor 1.3.
        this.imageReader.zoom(1.3f);
    }
}
