package com.velvinor.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's load progress (0-100) to the listener.
 */
class ManagedChromeClient extends WebChromeClient {

	final WebViewManager manager;

	ManagedChromeClient(WebViewManager manager) {
		this.manager = manager;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (manager.listener != null)
			manager.listener.onProgressChanged(view, newProgress);
	}
}
