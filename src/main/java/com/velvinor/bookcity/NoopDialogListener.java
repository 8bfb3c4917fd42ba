/*
 * Button listener with an empty body, for buttons that should only let the dialog close itself.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final shujia shelf;

    NoopDialogListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
