package cn.velvinor.valrifen_apk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the pay list off the UI thread and hands it to the activity as message 302 (null obj
 * when it could not be loaded).
 */
class PayListLoader extends Thread {
	final ValrifenActivity activity;

	PayListLoader(ValrifenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject list = null;
		String payInfo = activity.loadPayInfo();
		if (payInfo != null) {
			try {
				list = new JSONObject(payInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.handler.obtainMessage(302, list).sendToTarget();
	}
}
