/*
 * Opens bookmainmenu with type 0 after switching the static ServerApi.bookStore to tradition; the
 * switch comes first, so the value is set before that screen starts.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvinor.sunshinereader.logo.ServerApi;

class MainMenuClickListener implements View.OnClickListener {
    final shujia owner;

    MainMenuClickListener(shujia app) {
        owner = app;
    }

    @Override
    public void onClick(View view) {
        ServerApi.bookStore = "tradition";
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(owner, bookmainmenu.class);
        intent.setFlags(67108864);
        owner.startActivity(intent);
    }
}
