/*
 * Closes the dialog whatever button is pressed; the which value is not used.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final shujia shelf;

    DismissDialogListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
