/*
 * Cell click listener: it reports the item to the menu's PopupMenuItemListener first, then
 * dismisses the menu only when dismissOnSelect is set.
 */
package com.velvinor.util;

import android.view.View;

/**
 * 弹出按钮菜单 条目点击监听。 根据条目点击处理相应的操作。点击条目后，菜单按钮菜单默认消除。
 * 
 *
 */
class PopupMenuItemClickListener implements View.OnClickListener {
	final PopupMenuItem item;
	final PopupMenu menu;

	PopupMenuItemClickListener(PopupMenu menu, PopupMenuItem item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		menu.listener.onItemSelected(item);
		if (menu.dismissOnSelect) {
			menu.dismiss();
		}

	}
}
