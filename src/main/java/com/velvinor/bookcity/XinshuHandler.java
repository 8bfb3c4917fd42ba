/*
 * Applies xinshu's page responses on the handler's thread and handles only what 2. When arg1 is 1
 * it parses obj as a byte array; otherwise it clears loading and shows an error.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class XinshuHandler extends Handler {
	final xinshu activity;
	XinshuHandler(final xinshu xinshu) {activity = xinshu;}
	@Override
	public void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 2:
					if (msg.arg1 == 1 && msg.obj != null) {
						activity.parseResponse((byte[])msg.obj);
						activity.loading = false;
					}
					else {
						activity.loading = false;
						activity.showError();
					}
		      	break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
