package cn.velvinor.valrifen_apk;

class PayServiceState {
	String token;
	String sessionId;
	String appId;
	String[] pendingKeys;
	String[] pendingValues;
	int retryCount;
	final ValrifenService service;

	PayServiceState(ValrifenService service) {
		this.service = service;
	}
}
