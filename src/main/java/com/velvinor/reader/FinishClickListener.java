/*
 * Click handler that closes the ReaderImageView it was built with by calling its finish method on
 * any tap.
 */
package com.velvinor.reader;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ReaderImageView imageReader;

    FinishClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(View view) {
        this.imageReader.finish();
    }
}
