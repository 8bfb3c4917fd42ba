/*
 * When the animation it listens to ends, shows the page at the activity's current index; start and
 * repeat events are ignored.
 */
package com.velvinor.bookcity;

import android.view.animation.Animation;

class TipsAnimationEndListener implements Animation.AnimationListener {
	final TipsActivity activity;
	
	TipsAnimationEndListener(TipsActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.showPage(activity.currentPage);
	}

	public void onAnimationRepeat(Animation animation) {
	
	}

	public void onAnimationStart(Animation animation) {
	
	}
	
}
