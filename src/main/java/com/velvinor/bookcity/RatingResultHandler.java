/*
 * Shows the result of a pingfen score submission. For what 1 the reply bytes are parsed as JSON
 * and the msg text is toasted; a null reply or unparsable JSON shows a network-failure toast
 * instead.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

class RatingResultHandler extends Handler {

	final pingfen owner;
	
	RatingResultHandler(pingfen owner) {
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				if(msg.obj!=null) {
					byte[] data = (byte[])msg.obj;
					String res = new String(data);
					String text = null;
					try {
						JSONObject json = new JSONObject(res);
						text = json.getString("msg");
					} catch(Exception e) {
						Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
						// Returning here keeps a null text from reaching the second toast.
						return;
					}
					Toast.makeText(owner, text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
