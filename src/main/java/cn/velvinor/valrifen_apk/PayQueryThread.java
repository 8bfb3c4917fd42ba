package cn.velvinor.valrifen_apk;

class PayQueryThread extends Thread {
	final ValrifenActivity activity;
	final String url;

	PayQueryThread(ValrifenActivity valrifenActivity, String url) {
		activity = valrifenActivity;
		this.url = url;
	}

	@Override
	public void run() {
		String result = activity.payService.query(url);
		if (result != null) {
			activity.handler.obtainMessage(202, result).sendToTarget();
		} else {
			activity.setSMSMessage(false);
		}
	}
}
