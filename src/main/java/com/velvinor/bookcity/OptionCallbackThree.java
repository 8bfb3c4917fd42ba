package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;

class OptionCallbackThree extends OptionDialog {
    final shujia owner;

    OptionCallbackThree(shujia app, Context context, String s, String s2, boolean b, String s3, boolean b2) {
        super(context, s, s2, b, s3, b2);
        owner = app;
    }

    @Override
    public void onConfirm(View button, boolean checked) {
        // Opens the selected book's chapter list to download it; the checkbox is ignored. Cancel does nothing.
        owner.openDownloadList(owner.selectedPos);
    }

    @Override
    public void onCancel(View button, boolean checked) {
    }
}
