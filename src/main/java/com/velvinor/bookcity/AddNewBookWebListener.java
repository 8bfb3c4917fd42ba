/*
 * Implements onWebViewManagerListener for AddNewBook with empty callbacks, so URL, progress,
 * page-finished, error and JavaScript events sent through this interface are received and dropped.
 * The stored activity reference is not read here.
 */
package com.velvinor.bookcity;

import android.webkit.WebView;

import com.velvinor.webview.onWebViewManagerListener;

class AddNewBookWebListener implements onWebViewManagerListener {
	final AddNewBook activity;
	AddNewBookWebListener(final AddNewBook addNewBook) {activity = addNewBook;}
	@Override
	public void returnURL(WebView view, String newLoadUrl) {
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public void getJavaScriptCall(WebView view, String returnUrl2) {
	}
}
