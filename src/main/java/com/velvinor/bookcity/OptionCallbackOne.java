package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;

class OptionCallbackOne extends OptionDialog {
    final shujia owner;

    OptionCallbackOne(shujia app, Context context, String s, String s2, boolean b, String s3, boolean b2) {
        super(context, s, s2, b, s3, b2);
        owner = app;
    }

    @Override
    public void onConfirm(View button, boolean checked) {
        // The selected book is deleted (its source file too when checked), its deletion is
        // queued for the cloud, and onDeleteDone refreshes. Cancel does nothing.
        owner.deleteBook(checked);
        owner.markShelfDelete(owner.bookRecords[owner.selectedPos].bookId, owner.bookRecords[owner.selectedPos].name, 1);
        owner.onDeleteDone();
    }

    @Override
    public void onCancel(View button, boolean checked) {
    }
}
