package com.velvinor.iyd.menu;

import android.app.Activity;

import com.velvinor.reader.R;

/**
 * Shows the reader's popup menus on the activity that hosts the reader. The host sets activity,
 * and anchorId names the view the popups are placed on. Menus are built on first use for that
 * activity and built again when another activity takes over.
 */
public class MenuManager {
	public static Activity activity = null;
	public static int anchorId = R.id.mainLayout;

	private static MenuManager instance = null;

	/**
	 * The reader menu, set by ReaderPopupMenu.show2.
	 */
	public PopupMenu defaultMenu = null;

	private Activity menuOwner = null;
	private ReaderPopupMenu readerMenu = null;
	private BackgroundStylePopup stylePopup = null;

	private MenuManager() {
	}

	public static MenuManager getInstance() {
		if (instance == null) {
			instance = new MenuManager();
		}
		return instance;
	}

	/**
	 * 0 is the reader menu (title bar and grid), 4 the background style chooser. Other ids show
	 * nothing.
	 */
	public void showMenu(int id) {
		if (menuOwner != activity) {
			// Views inflated for an earlier activity cannot be shown on this one.
			menuOwner = activity;
			readerMenu = null;
			stylePopup = null;
			defaultMenu = null;
		}
		switch (id) {
		case 0:
			if (readerMenu == null) {
				readerMenu = new ReaderPopupMenu(R.layout.reader_menu);
			}
			readerMenu.show2();
			break;
		case 4:
			if (stylePopup == null) {
				stylePopup = new BackgroundStylePopup(R.layout.menu_popu_style_wu);
			}
			stylePopup.show2();
			break;
		default:
			break;
		}
	}
}
