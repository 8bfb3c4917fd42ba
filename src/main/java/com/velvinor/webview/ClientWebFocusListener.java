/*
 * On every touch the view requests focus, with any exception ignored; returning false leaves the
 * touch for the WebView to handle.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

class ClientWebFocusListener implements View.OnTouchListener{

	final ClientToWebListener listener;
	ClientWebFocusListener(ClientToWebListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			v.requestFocus();
		} catch (Exception e) {
		}
		return false;
	}
}
