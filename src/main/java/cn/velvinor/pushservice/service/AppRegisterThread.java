/*
 * Background thread that authorizes one app by passing its id and signature to the shared
 * PushManager instance; the stored service reference is not read.
 */
package cn.velvinor.pushservice.service;

class AppRegisterThread extends Thread {
	final PushService service;

	private final String appId;
	private final String signature;

	AppRegisterThread(PushService pushService, String appId,
			String signature) {
		this.service = pushService;
		this.appId = appId;
		this.signature = signature;
	}

	public void run() {
		PushManager.getInstance().registerApp(appId, signature);
	}

}
