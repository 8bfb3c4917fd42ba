/*
 * Click handler that closes its SendMessage activity through finish, discarding whatever was
 * typed.
 */
package com.velvinor.sunshinereader.logo;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SendMessage activity;

    CancelClickListener(SendMessage sendMessage) {
        this.activity = sendMessage;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
