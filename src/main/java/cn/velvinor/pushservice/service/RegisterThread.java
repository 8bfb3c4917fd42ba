/*
 * Re-registers the device and, on success, posts message 3 so the handler starts a new poll.
 */
package cn.velvinor.pushservice.service;

class RegisterThread extends Thread {
	final MessageHandler messageHandler;

	RegisterThread(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void run() {
		if (messageHandler.manager.serviceRegister()) {
			messageHandler.manager.handler.obtainMessage(3).sendToTarget();
		}
	}
}
