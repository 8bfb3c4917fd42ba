package cn.velvinor.valrifen_apk;

class PayRequestThread extends Thread {
	final ValrifenActivity activity;

	PayRequestThread(ValrifenActivity valrifenActivity) {
		activity = valrifenActivity;
	}

	@Override
	public void run() {
		try {
			activity.payRequest.send(activity.requestParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.handler.obtainMessage(0).sendToTarget();
	}
}
