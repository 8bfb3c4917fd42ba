/*
 * Long-click handler that opens the custom background popup for slot 0.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.view.View.OnLongClickListener;

class ResetLongClickListener implements OnLongClickListener {
	final BackgroundStylePopup owner;
	private int resetIndex = 0;
	public ResetLongClickListener(BackgroundStylePopup a,int b) {
		owner = a;
		this.resetIndex = b-10;
	}

	/**
	 * Returning true consumes the long press, so the button's click listener does not also run.
	 */
	public boolean onLongClick(View v) {
		try{
		owner.showPopup(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
}
