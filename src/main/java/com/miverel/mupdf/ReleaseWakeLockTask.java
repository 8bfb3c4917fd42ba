/*
 * Timer task that releases the activity's wake lock on the timer's thread when it fires.
 */
package com.miverel.mupdf;

import java.util.TimerTask;

class ReleaseWakeLockTask extends TimerTask {
	
	
	final MuPDFActivity activity;
	
	
	ReleaseWakeLockTask(MuPDFActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void run() {
		activity.wakeLockRelease();

	}

}
