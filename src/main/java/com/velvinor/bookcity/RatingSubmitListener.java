/*
 * Submits the rating bar value truncated to an int, so 3.5 stars sends 3, then finishes pingfen at
 * once.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class RatingSubmitListener implements OnClickListener {

	final pingfen owner;
	
	RatingSubmitListener(pingfen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		int score = (int)owner.ratingBar.getRating();
		owner.submitScore(score);
		owner.finish();
	}
}
