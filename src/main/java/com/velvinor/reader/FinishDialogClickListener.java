/*
 * Dialog button handler that finishes the ReaderImageView it holds, whichever button is pressed,
 * since the button index argument is ignored.
 */
package com.velvinor.reader;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final ReaderImageView imageReader;

    FinishDialogClickListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.imageReader.finish();
    }
}
