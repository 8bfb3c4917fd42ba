/*
 * Opens a WebView with JavaScript enabled, loads a fixed start page, and lets the back key step
 * through page history before leaving the activity.
 */
package com.velvinor.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.velvinor.sunshinereader.logo.BookCityHelper;

public class user_accountSet extends Activity {
	private WebView webView;

	/**
	 * Any exception from loading is swallowed.
	 */
	private void loadHomePage() {
		try {
			webView.loadUrl("http://www.baidu.com");
		} catch (Exception e) {
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(1024, 1024);
		setContentView(R.layout.account_settings);
		webView = (WebView) findViewById(R.id.settingWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		loadHomePage();
		webView.setWebViewClient(new AccountSetWebClient(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Key code 4 goes back in the WebView while it has history and reports the key as handled.
		// Otherwise, and for every other key, the default handling decides.
		if (keyCode == 4 && webView.canGoBack()) {
			webView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
}
