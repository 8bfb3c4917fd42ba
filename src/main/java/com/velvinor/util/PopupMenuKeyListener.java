/*
 * Key listener on the menu content. On key-down it closes the menu for MENU or BACK, and it
 * returns true for every key, consuming each event it receives.
 */
package com.velvinor.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * 弹出按钮菜单 击打按键 监听。 按返回键和菜单(MENU)键，退出弹出菜单。
 * 
 *
 */
class PopupMenuKeyListener implements View.OnKeyListener {
	final PopupMenu menu;

	PopupMenuKeyListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				menu.dismiss();
				break;
			}
		}
		return true;
	}
}
