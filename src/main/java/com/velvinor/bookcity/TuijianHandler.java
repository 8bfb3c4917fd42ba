/*
 * Applies tuijian's page responses on the handler's thread, where arg1 of 1 and a non-null obj
 * mean a byte array to parse. Messages with what 1 and what 2 differ only in that what 1 also
 * calls hideLoading on success. Any failure clears loading and shows the error.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class TuijianHandler extends Handler {
	final tuijian activity;
	TuijianHandler(final tuijian tuijian) {activity = tuijian;}
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					if (msg.arg1 == 1 && msg.obj != null) {
						activity.parseResponse((byte[])msg.obj);
		      		activity.loading = false;
		      		activity.hideLoading();
		      	}
		      	else {
		      		activity.loading = false;
		      		activity.showError();
		      	}
		      	break;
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
