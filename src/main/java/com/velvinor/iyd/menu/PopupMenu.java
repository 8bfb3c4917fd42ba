package com.velvinor.iyd.menu;

import android.widget.PopupWindow;

/**
 * Base of the reader's popup menus. A subclass builds its PopupWindow into popup and shows it in
 * show2(); the layout id it was made for is kept in layoutId.
 */
public abstract class PopupMenu {
	protected PopupWindow popup = null;
	protected final int layoutId;

	public PopupMenu(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * False while popup has not been built yet.
	 */
	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismissPopup() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	public abstract void show2();
}
