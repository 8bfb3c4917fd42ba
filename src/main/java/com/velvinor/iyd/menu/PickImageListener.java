/*
 * Click handler that starts background image picking on its BackgroundStylePopup.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.view.View.OnClickListener;

class PickImageListener implements OnClickListener {
	final BackgroundStylePopup owner;
	PickImageListener(BackgroundStylePopup arg) {
		owner = arg;
	}
	public void onClick(View v) {
		owner.pickBackgroundImage();
	}
}
