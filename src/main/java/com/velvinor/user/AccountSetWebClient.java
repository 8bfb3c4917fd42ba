/*
 * Keeps each link tapped in the page inside the same WebView: it loads the URL there and returns
 * true, so the system never hands the link to another app.
 */
package com.velvinor.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AccountSetWebClient extends WebViewClient {
	final user_accountSet owner;

	AccountSetWebClient(user_accountSet owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView arg0, String url) {//当点击网页里HTML链接时, Android 会通过回调 

		arg0.loadUrl(url);//WebView.loadUrl(url) 方式加载它, 这样它仍然能保持在同一个WebView中; 

		return true;
	}
}
