/*
 * When the menu popup closes, clears the forced non-fullscreen flag on the PDF or text reader
 * window, posts message 2 to the menu's refresh handler, and dismisses the title popup if it is
 * showing.
 */
package com.velvinor.iyd.menu;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvinor.reader.ReaderActivity;
import com.miverel.mupdf.MuPDFActivity;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ReaderPopupMenu menu;

	PopupDismissListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onDismiss() {
		if (this.menu.isPdfMode) {
			MuPDFActivity.instance.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			ReaderActivity.instance.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		this.menu.refreshHandler.sendEmptyMessage(2);
		if (this.menu.titlePopup.isShowing())
			this.menu.titlePopup.dismiss();
	}
}
