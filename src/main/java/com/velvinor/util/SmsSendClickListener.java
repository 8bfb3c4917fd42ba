package com.velvinor.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.velvinor.b.SimDispatcher;

/**
 * Sends the share text by SMS to the number typed or picked. The send result comes back to
 * Share.onActivityResult as request 2 (RESULT_OK when the message went out).
 */
class SmsSendClickListener implements View.OnClickListener {

	final Share share;

	SmsSendClickListener(Share share) {
		this.share = share;
	}

	@Override
	public void onClick(View v) {
		String phone = share.phoneInput.getText().toString().trim();
		if (phone.length() != 11 && phone.length() != 14) {
			Share.showAlert(share, "返回", "请输入正确的手机号码");
			return;
		}
		share.sendButton.setEnabled(false);
		PendingIntent sentIntent = share.createPendingResult(2, new Intent(), 0);
		new SimDispatcher(share).sendTextMessage(phone, null, Share.shareMessage, sentIntent, null);
	}
}
