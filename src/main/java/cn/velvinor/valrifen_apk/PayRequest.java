package cn.velvinor.valrifen_apk;

/**
 * Places an order with the billing services. The answer, or null when the request failed, is
 * always handed to the activity as message 10.
 */
class PayRequest {
	final ValrifenActivity activity;

	PayRequest(ValrifenActivity activity) {
		this.activity = activity;
	}

	void send(String params) {
		String reply = null;
		try {
			reply = activity.postRequest(ValrifenActivity.SERVICES_URL, params);
		} finally {
			activity.handler.obtainMessage(10, reply).sendToTarget();
		}
	}
}
