package com.velvinor.webview;

import android.webkit.JavascriptInterface;

/**
 * The object a page's script sees as window.clientApi. call(json) takes
 * {"apiName":..., "params":{...}}.
 */
class JsBridge {

	final WebViewManager manager;

	JsBridge(WebViewManager manager) {
		this.manager = manager;
	}

	@JavascriptInterface
	public void call(String json) {
		manager.postJavaScriptCall(json);
	}
}
