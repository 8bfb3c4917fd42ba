/*
 * Hides the mode tip overlay when it is tapped, reaching the activity through the enclosing mode
 * listener.
 */
package com.velvinor.reader;

import android.view.View;

class CloseOverlayListener implements View.OnClickListener {
	final ModeClickListener outer;

	CloseOverlayListener(ModeClickListener outer) {
		this.outer = outer;
	}
	
	public void onClick(View v) {
		outer.activity.modeTipView.setVisibility(View.GONE);
	}
}
