/*
 * Registers the device off the calling thread, then starts the polling alarm on success or stops
 * the service on failure.
 */
package cn.velvinor.pushservice.service;

class PushStartThread extends Thread {
	final PushService service;

	PushStartThread(PushService service) {
		this.service = service;
	}

	public void run() {
		boolean serviceRegister = PushManager.getInstance().serviceRegister();

		if (serviceRegister) {
			PushManager.getInstance().startAlarm();
		} else {
			service.stopSelf();
		}
	}

}
