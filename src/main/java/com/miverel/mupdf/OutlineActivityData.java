package com.miverel.mupdf;

/**
 * The outline of the open PDF, shared between the viewer and its menus.
 */
public class OutlineActivityData {
	public OutlineItem items[];

	private static OutlineActivityData singleton;

	public static OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}
}
