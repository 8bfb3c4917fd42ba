/*
 * Callback that PopupMenu's item cells invoke with the tapped item.
 */
package com.velvinor.util;

/**
 * 弹出按钮菜单 条目点击监听接口。
 * 
 *
 */
public interface PopupMenuItemListener {
	public void onItemSelected(PopupMenuItem menuItem);
}
