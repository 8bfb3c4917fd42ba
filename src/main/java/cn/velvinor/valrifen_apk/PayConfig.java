package cn.velvinor.valrifen_apk;

class PayConfig {
	String mode;
	String orderId;
	String orderTitle;
	String description;
	boolean autoPay;
	int timeoutSeconds;
	int status;
	String[] options;
	String channel;
	String[] channels;
	int count;
	String[] productNames;
	String[] productPrices;
	String notifyUrl;
	boolean confirmed;
	boolean retry;
	String[] extras;
	String resultStatus;
	String returnUrl;
	final ValrifenActivity activity;
	int code;

	PayConfig(ValrifenActivity activity) {
		this.activity = activity;
		timeoutSeconds = 30;
		autoPay = true;
		mode = "immediate";
		resultStatus = "fail";
	}
}
