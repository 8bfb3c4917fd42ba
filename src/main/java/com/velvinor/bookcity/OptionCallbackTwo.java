/*
 * OptionDialog whose confirm action calls the shujia activity's deleteAllBooks; the five dialog
 * strings and flags go unchanged to the OptionDialog constructor.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;

class OptionCallbackTwo extends OptionDialog {
    final shujia owner;

    OptionCallbackTwo(shujia app, Context context, String s, String s2, boolean b, String s3, boolean b2) {
        super(context, s, s2, b, s3, b2);
        owner = app;
    }

    @Override
    public void onConfirm(View button, boolean checked) {
        // The checkbox state is passed to deleteAllBooks. Cancel does nothing.
        owner.deleteAllBooks(checked);
    }

    @Override
    public void onCancel(View button, boolean checked) {
    }
}
