/*
 * Handles results for pinglun's comment requests on the handler's thread: what 1 carries a fetched
 * comment list and what 2 the server's reply to a submitted comment. Both paths first re-enable
 * the submit button and hide the progress bar, then parse the byte array as JSON.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class CommentHandler extends Handler {

	final pinglun owner;
	
	CommentHandler(pinglun owner) {
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		try {
			owner.submitButton.setEnabled(true);
			owner.progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					String res = new String(data);
					String text = "";
					try {
						JSONObject json = new JSONObject(res);
						// An empty comment field shows a no-comments message instead of formatted
						// text. Missing or malformed JSON falls through to the network-failure
						// toast.
						text = json.getString("comment");
						if(text.length()==0) {
							owner.statusText.setText("暂无评论!");
						} else {
							owner.statusText.setText(owner.formatComments(text));
						}
					} catch (Exception e) {
						Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				owner.sendingDialog.dismiss();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					String res = new String(data);
					String text = "";
					try {
						JSONObject json = new JSONObject(res);
						// The server's msg is toasted as it is, then the comments are reloaded.
						text = json.getString("msg");
						Toast.makeText(owner, text, Toast.LENGTH_SHORT).show();
						owner.loadComments();
					} catch (Exception e) {
						owner.showMessageDialog("提交失败", "对不起，提交失败，请返回重试。");
					}
				} else {
					owner.showMessageDialog("提交失败", "对不起，提交失败，请返回重试。");
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}
