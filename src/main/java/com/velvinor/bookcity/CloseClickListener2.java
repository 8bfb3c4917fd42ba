package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener2 implements OnClickListener {

	final pingfen owner;
	
	CloseClickListener2(pingfen owner) {
		this.owner = owner;
	}
	
	/**
	 * Closes without submitting a score.
	 */
	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
