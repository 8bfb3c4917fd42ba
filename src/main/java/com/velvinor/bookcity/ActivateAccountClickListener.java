/*
 * Handles the confirm button of the account-activation dialog: it sends the stored register info
 * by SMS to the stored number, closes the dialog, then tells the user a password SMS will follow.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.Toast;

import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.user.UserSettings;

class ActivateAccountClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    ActivateAccountClickListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.sendSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
        menu.dismiss();
        Toast.makeText(owner, "账号激活已提交，激活成功将收到带有书城密码的短信通知，注意查看。\n畅享读书乐趣，尽在墨香书屋。", Toast.LENGTH_LONG).show();
    }
}
