/*
 * Hides the shared button bar when its hide animation ends. Hiding only at the end keeps the bar
 * drawn while it animates out.
 */
package com.miverel.mupdf;

import android.view.View;
import android.view.animation.Animation;

class HideButtonsListener implements Animation.AnimationListener {

	final MuPDFActivity activity;

	HideButtonsListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		MuPDFActivity.mButtonsView.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
