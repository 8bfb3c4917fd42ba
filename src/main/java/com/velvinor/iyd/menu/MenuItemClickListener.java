/*
 * Dispatches taps on the reader's base menu grid by position, 0 to 9, to ReaderPopupMenu actions,
 * logging an analytics event for each action taken. Entries that do not fit the current book,
 * judged from the menu's isLocal, isPdfMode, isHelpBook and isOnline flags, disable the tapped
 * cell instead of acting. Positions outside 0 to 9 do nothing.
 */
package com.velvinor.iyd.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderOverlay;
import com.velvinor.reader.TOCActivity;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.PopupPdfMoreFuncMenu;
import com.umeng.analytics.MobclickAgent;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	MenuItemClickListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		switch (arg2) {
		case 0:
			MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "目录书签");
			// PDF books close the grid and open the table of contents from the PDF activity,
			// passing the displayed page index as currentPage; other books go through openToc.
			if (menu.isPdfMode) { // for pdf mode
				menu.dismissPopups();

				Intent intent = new Intent(MuPDFActivity.instance,
						TOCActivity.class);

				intent.putExtra(
						"currentPage",
						com.miverel.mupdf.MuPDFActivity.mDocView
								.getDisplayedViewIndex());
				MuPDFActivity.instance.startActivityForResult(intent, 0);
			} else
				menu.openToc("mulu");
			break;
		case 1:
			// Notes are unavailable for local, PDF and help books, so the cell is disabled for
			// them.
			if (menu.isLocal || menu.isPdfMode || menu.isHelpBook) {
				arg1.setEnabled(false);
			} else {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "笔记");
				menu.openToc("note");
			}
			break;
		case 2:
			// Position 2 opens the web book page, or the comment page when isNotAoruan() returns
			// false.
			if (menu.isNotAoruan()) {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "书城");
				menu.openWebBook();
			} else {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "跟帖");
				menu.openCommentPage();
			}
			break;
		case 3:
			if (menu.isOnline && !menu.isLocal) {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "投票");
				menu.openVoteBallot();
			} else {
				arg1.setEnabled(false);
			}
			break;
		case 4:
			MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "跳转");
			menu.showDirectoryPanel();
			break;
		case 5:
			MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "亮度");
			menu.setMode("LIGHT");
			menu.showDirectoryPanel();
			break;
		case 6:
			if (menu.isPdfMode || menu.isHelpBook) {
				arg1.setEnabled(false);
			} else {
				// Toggles day/night mode between 0 and 1, then refreshes the overlay theme, the
				// menu, the activity theme, the menu view, the background and the pages in that
				// order so everything is redrawn in the new mode.
				if (menu.displaySettings.getDayNightMode() == 0) {
					MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "夜间");
					menu.displaySettings.setDayNightMode(1);

				} else {
					MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "白天");
					menu.displaySettings.setDayNightMode(0);
				}
				ReaderOverlay.applyTheme();
				menu.refreshMenu();
				ReaderActivity.instance.updateTheme();
				menu.updateMenuView();
				ReaderActivity.instance.updateBackground();
				ReaderActivity.readerView.reloadPages(true);
				ReaderActivity.readerView.postInvalidate();
			}
			break;
		case 7:
			if (!menu.isPdfMode) {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "字体");
				menu.showBrightnessPanel();
			}
			break;
		case 8:
			final int daynightMode = menu.displaySettings.getDayNightMode();
			// The background chooser is disabled in night mode as well as for local, PDF and help
			// books; otherwise the grid closes and menu 4 is shown.
			if (menu.isLocal || daynightMode == 1 || menu.isPdfMode
					|| menu.isHelpBook)
				arg1.setEnabled(false);
			else {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "背景");
				menu.dismissPopups();

				MenuManager.getInstance().showMenu(4);
			}
			break;
		case 9:
			if (menu.isLocal) {
				arg1.setEnabled(false);
			} else {
				MobclickAgent.onEvent(MenuManager.activity, "Reader_BaseOption", "更多");
				// Both branches close the grid first, then open either the PDF more-functions menu
				// or the ReaderMenuPopup singleton, which rebuilds its view on every show.
				if (menu.isPdfMode) {			// PDFmode
					menu.dismissPopups();
					PopupPdfMoreFuncMenu.getInstance().showMoreFunMenu();
				} else {
					menu.dismissPopups();
					ReaderMenuPopup.getInstance().show();
				}
			}
			break;
		}
	}

	final ReaderPopupMenu menu;
}
