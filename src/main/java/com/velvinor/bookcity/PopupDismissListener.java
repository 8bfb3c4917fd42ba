/*
 * When the popup closes, it calls setTopVisible(false) on shujia_new.instance, undoing what
 * DropDownShowListener set.
 */
package com.velvinor.bookcity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ClassificationRank rank;

	PopupDismissListener(ClassificationRank rank) {
		this.rank = rank;
	}

	public void onDismiss() {
		if (shujia_new.instance != null) {
			shujia_new.instance.setTopVisible(false);
		}
	}

}
