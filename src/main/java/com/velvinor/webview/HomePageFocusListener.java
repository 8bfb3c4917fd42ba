/*
 * Each touch makes the view request focus, ignoring any exception, and returns false so the
 * WebView still processes the touch.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

class HomePageFocusListener implements View.OnTouchListener{

	final HomePageWebListener listener;
	HomePageFocusListener(HomePageWebListener listener){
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
