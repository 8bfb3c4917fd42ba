/*
 * Background thread that re-registers the device with the server and, only when that succeeds,
 * retries authorizing one app with its signature.
 */
package cn.velvinor.pushservice.service;

class AppAuthThread extends Thread {
	final PushManager manager;
	private final String appId;
	private final String signature;

	AppAuthThread(PushManager manager, String appId, String signature) {
		this.manager = manager;
		this.appId = appId;
		this.signature = signature;
	}

	public void run() {
		if (manager.serviceRegister()) {
			manager.registerApp(appId, signature);
		}
	}
}
