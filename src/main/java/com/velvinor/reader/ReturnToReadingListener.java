/*
 * Leaves note-selection mode and returns to plain reading. It resets the static note mode to 0,
 * exits select mode, refreshes the menu, reloads and redraws pages, and confirms with a toast.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.Toast;

import com.velvinor.readeriyd.BookView;

class ReturnToReadingListener implements View.OnClickListener {
	final ReaderActivity activity;

	ReturnToReadingListener(ReaderActivity outer) {
		this.activity = outer;
	}

	public void onClick(View v) {
		// 0：阅读模式
		BookView.noteMode = 0;
		ReaderActivity.readerView.exitSelectMode();
		activity.refreshMenu();
		// The pages are reloaded before invalidate, so the redraw shows pages without the
		// selection state.
		ReaderActivity.readerView.reloadPages(true);
		ReaderActivity.readerView.invalidate();
		Toast.makeText(ReaderActivity.instance,
				"返回阅读模式", Toast.LENGTH_SHORT).show();
	}
}
