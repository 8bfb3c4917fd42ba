/*
 * Receives page-load results for fenlei on the handler's thread. A success (arg1 1 with a byte
 * array) is parsed and anything else shows an error; loading is cleared either way.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class CategoryPageHandler extends Handler {

	final fenlei owner;
	
	CategoryPageHandler(fenlei owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.arg1 == 1 && msg.obj != null) {
				byte[] data = (byte[])msg.obj;
				owner.parseResponse(data);
				owner.loading = false;
				owner.hideFooter();
			} else {
				owner.loading = false;
				owner.showError();
			}
			break;
		// Same as case 1 except that the footer is left as it is.
		case 2:
			if (msg.arg1 == 1 && msg.obj != null) {
				byte[] data = (byte[])msg.obj;
				owner.parseResponse(data);
				owner.loading = false;
			} else {
				owner.loading = false;
				owner.showError();
			}
			break;
		}
	}
}
