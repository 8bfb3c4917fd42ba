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
        // The checkbox is applied first. Then the selected book's record is deleted and
        // onDeleteDone refreshes. Cancel does nothing.
        owner.setGroupedView(checked);
        owner.deleteBookRecord(owner.books[owner.selectedIndex].author, owner.books[owner.selectedIndex].coverUrl, 1);
        owner.onDeleteDone();
    }

    @Override
    public void onCancel(View button, boolean checked) {
    }
}
