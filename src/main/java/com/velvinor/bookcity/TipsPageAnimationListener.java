/*
 * Plays one shared animation on each tips page in turn, moving to the next page whenever it ends
 * and stopping after the last page.
 */
package com.velvinor.bookcity;

import android.view.animation.Animation;

class TipsPageAnimationListener implements Animation.AnimationListener {
	final TipsActivity activity;
	
	TipsPageAnimationListener(TipsActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		if(activity.currentPage < activity.pages.length - 1) {
		    activity.currentPage++;
		    // The same Animation object is reused, so it is reset before being attached to the
		    // next page.
		    activity.animation.reset();
		    activity.pages[activity.currentPage].setAnimation(activity.animation);
            activity.animation.start();
        }
	}

	public void onAnimationRepeat(Animation animation) {
	
	}

	public void onAnimationStart(Animation animation) {
	
	}
	
}
