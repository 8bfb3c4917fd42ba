package com.velvinor.webview;

/**
 * Hands one script call to the manager's JS callback on the UI thread.
 */
class JsCallRunnable implements Runnable {

	final WebViewManager manager;
	final String json;

	JsCallRunnable(WebViewManager manager, String json) {
		this.manager = manager;
		this.json = json;
	}

	public void run() {
		manager.deliverJavaScriptCall(json);
	}
}
