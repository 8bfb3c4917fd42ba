/*
 * Worker thread that posts poll parameters to the push endpoint and hands the response body, or
 * null on failure, to the manager's handler as message 2.
 */
package cn.velvinor.pushservice.service;

import java.util.List;

import org.apache.http.NameValuePair;

class PushRequestThread extends Thread {
	final PushManager manager;
	private final List<NameValuePair> params;

	PushRequestThread(PushManager manager, List<NameValuePair> params) {
		this.manager = manager;
		this.params = params;
	}

	public void run() {

		String httpStr = manager.postRequest(
				"http://ps.pushhost.example/push/webServer/pushService", params);

		manager.handler.obtainMessage(2, httpStr).sendToTarget();
	}
}
