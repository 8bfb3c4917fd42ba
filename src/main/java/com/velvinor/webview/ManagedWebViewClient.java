package com.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView, except links to files, which go to the listener's returnURL;
 * reports finished pages and load errors.
 */
class ManagedWebViewClient extends WebViewClient {

	final WebViewManager manager;

	ManagedWebViewClient(WebViewManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (WebViewManager.isFileUrl(url)) {
			if (manager.listener != null)
				manager.listener.returnURL(view, url);
			return true;
		}
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (manager.listener != null)
			manager.listener.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (manager.listener != null)
			manager.listener.onReceivedError(view, errorCode, description, failingUrl);
	}
}
