package com.velvinor.reader;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final ReaderImageView imageReader;

    ZoomInClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(View view) {
        // Each tap passes factor 1.3 to access$1400.
        ReaderImageView.access$1400(this.imageReader, 1.3f);
    }
}
