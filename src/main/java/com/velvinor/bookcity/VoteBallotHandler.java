/*
 * Applies network replies to the ballot screen on its thread. Code 1 loads the remaining ticket
 * count and message, and code 2 confirms a submitted vote. A missing or bad reply shows a toast
 * and closes the screen.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class VoteBallotHandler extends Handler {
	final VoteBallot ballot;

	VoteBallotHandler(VoteBallot ballot) {
		this.ballot = ballot;
	}

	public void handleMessage(Message msg) {
		try {
			// Every message, of any code, first swaps the loading view for the content.
			ballot.loadingView.setVisibility(View.GONE);
			ballot.contentView.setVisibility(View.VISIBLE);
			String jsonString = null;
			switch (msg.what) {
			case 1:                 // 获取剩余票数
				if (msg.obj != null) {
					jsonString = new String((byte[]) msg.obj);
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// Both keys must be present and ticketSum must parse as an integer, or the
						// inner catch treats the reply as a network failure.
						String ticketSumString = jsonObject.getString("ticketSum");
						String messageString = jsonObject.getString("msg");
						ballot.ticketSum = Integer.parseInt(ticketSumString);
						ballot.messageText.setText(ballot.formatMessage(messageString));

					} catch (Exception e) {
						Toast.makeText(ballot, "对不起,联网失败,请稍后重试。",
								Toast.LENGTH_SHORT).show();
						ballot.finish();
					}

				} else {
					Toast.makeText(ballot, "对不起,联网失败,请稍后重试。",
							Toast.LENGTH_SHORT).show();
					ballot.finish();
				}
				break;
			case 2:                  // 提交投票回来
				if (msg.obj != null) {
					jsonString = new String((byte[]) msg.obj);
					try {
						JSONObject jsonObject = new JSONObject(jsonString);						
						String messageString = jsonObject.getString("msg");
						// The remaining count is lowered locally by one rather than read from the
						// reply.
						ballot.ticketSum--;
						ballot.messageText.setText(ballot.formatMessage(messageString));
					} catch (Exception e) {
						Toast.makeText(ballot,"对不起,联网失败,请稍后重试。",
								Toast.LENGTH_SHORT).show();
						ballot.finish();
					}
				} else {
					Toast.makeText(ballot,"对不起,联网失败,请稍后重试。",
							Toast.LENGTH_SHORT).show();
					ballot.finish();
				}
				break;
			}
		} catch (Exception e) {
			
		}
	}

}
