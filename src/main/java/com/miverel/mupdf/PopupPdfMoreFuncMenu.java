package com.miverel.mupdf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvinor.reader.zlibrary.core.settings.SettingsStore;

/**
 * The "更多" menu of the PDF reader: text search, and how long the screen stays on.
 */
public class PopupPdfMoreFuncMenu implements DialogInterface.OnClickListener {
	private static final String[] ITEMS = { "查找文字", "背光：跟随系统", "背光：10分钟", "背光：30分钟" };
	private static PopupPdfMoreFuncMenu instance;

	public static PopupPdfMoreFuncMenu getInstance() {
		if (instance == null)
			instance = new PopupPdfMoreFuncMenu();
		return instance;
	}

	public void showMoreFunMenu() {
		if (MuPDFActivity.instance == null)
			return;
		new AlertDialog.Builder(MuPDFActivity.instance).setTitle("更多").setItems(ITEMS, this).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		MuPDFActivity activity = MuPDFActivity.instance;
		if (activity == null)
			return;
		if (which == 0) {
			activity.searchModeOn();
		} else {
			// Items 1-3 are light timer types 0-2, as in the text reader's backlight buttons.
			SettingsStore.getInstance().setLightTimerType(which - 1);
			activity.setLightTimerType(which - 1);
		}
	}
}
