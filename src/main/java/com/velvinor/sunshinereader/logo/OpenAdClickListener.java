/*
 * Click handler for showAD's image. It opens shujia.currentBookPath as a URI with an ACTION_VIEW
 * intent, then finishes showAD.
 */
package com.velvinor.sunshinereader.logo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvinor.bookcity.shujia;

class OpenAdClickListener implements View.OnClickListener {
    final showAD activity;

    OpenAdClickListener(showAD showAD) {
        this.activity = showAD;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(shujia.currentBookPath));
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(67108864);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
