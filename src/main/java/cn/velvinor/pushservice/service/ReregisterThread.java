/*
 * Runs the same registration as RegisterThread and, on success, posts message 3 to trigger a fresh
 * poll.
 */
package cn.velvinor.pushservice.service;

class ReregisterThread extends Thread {
	final MessageHandler messageHandler;

	ReregisterThread(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void run() {
		if (messageHandler.manager.serviceRegister()) {
			messageHandler.manager.handler.obtainMessage(3).sendToTarget();
		}
	}
}
