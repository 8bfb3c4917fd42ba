/*
 * Plain holder for a popup menu entry; -1 in iconRes or itemId means that value was never set.
 */
package com.velvinor.util;

/**
 * 弹出按钮菜单 菜单条目。
 * 
 *
 */
public class PopupMenuItem {
	
	private String title = null;//题目
	private int iconRes = -1;//图标
	private int itemId = -1;//条目ID
	
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int id) {
		this.itemId = id;
	}

}
