/*
 * Routes any PopupWindow dismissal back into PopupMenu.dismiss, so its showing flag and window
 * field are reset.
 */
package com.velvinor.util;

import android.widget.PopupWindow;

/**
 * 弹出按钮菜单 消除监听。
 * 
 *
 */
class PopupMenuDismissListener implements PopupWindow.OnDismissListener {
	final PopupMenu menu;

	PopupMenuDismissListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onDismiss() {
		this.menu.dismiss();
	}
}
