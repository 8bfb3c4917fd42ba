/*
 * Finishes the owning pingfen when the close view is clicked, without submitting a score.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class RatingCloseClickListener implements OnClickListener {

	final pingfen owner;
	
	RatingCloseClickListener(pingfen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
