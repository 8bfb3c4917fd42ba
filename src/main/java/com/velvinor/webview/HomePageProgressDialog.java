/*
 * Loading dialog whose Back key calls netLoader.cancelAll(), closes the shared loading dialog and
 * returns false; other keys get the default handling.
 */
package com.velvinor.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

class HomePageProgressDialog extends ProgressDialog{

	final HomePage homepage;
	HomePageProgressDialog(HomePage homepage, Context context){
		super(context);
		this.homepage = homepage;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			homepage.netLoader.cancelAll();
			HomePage.loadingDialog.dismiss();
			ret = false;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
