/*
 * Callbacks delivered to a screen: script calls carrying a JSON string, a URL that both listeners
 * download, page finish, progress and errors.
 */
package com.velvinor.webview;

import android.webkit.WebView;

public interface onWebViewManagerListener {

	public void getJavaScriptCall(WebView view, String result);
	public void returnURL(WebView view, String url);
	public void onPageFinished(WebView view, String url);
	public void onProgressChanged(WebView view, int newProgress);
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	
}
