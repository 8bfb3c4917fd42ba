package com.velvinor.bookcity;

import android.webkit.WebView;

class WebViewHolder {
		final BookListAdapter3 adapter;
		
		WebViewHolder(BookListAdapter3 adapter) {
			this.adapter = adapter;
		}
		WebView webView; 
	}
