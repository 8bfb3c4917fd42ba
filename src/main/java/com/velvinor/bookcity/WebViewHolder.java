/*
 * Holds one WebView and its owning adapter as plain fields.
 */
package com.velvinor.bookcity;

import android.webkit.WebView;

class WebViewHolder {
		final BookCityListAdapter adapter;
		
		WebViewHolder(BookCityListAdapter adapter) {
			this.adapter = adapter;
		}
		WebView webView; 
	}
