/*
 * Send button handler for SendMessage. Empty text only shows the send_message_error toast.
 */
package com.velvinor.sunshinereader.logo;

import android.view.View;
import android.widget.Toast;

import com.velvinor.sunshinereader.R;
import com.velvinor.user.UserSettings;
import com.velvinor.util.NetRequestUtil;

class SendClickListener implements View.OnClickListener {
    final SendMessage activity;

    SendClickListener(SendMessage sendMessage) {
        this.activity = sendMessage;
    }

    @Override
    public void onClick(View view) {
        String content = this.activity.contentEdit.getText().toString();
        if (content == null || content.length() < 1) {
            Toast.makeText(this.activity, R.string.send_message_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 0 is the case SendMessage.onActivityResult handles. The post data pairs
        // "content" with the typed text and "nickname" with the stored user name.
        this.activity.startActivityForResult(NetRequestUtil.buildNetIntent(this.activity, NetRequestUtil.buildPostData("14", "content", content, "nickname", UserSettings.getUserName())), 0);
    }
}
