/*
 * Returns a PDF to the page saved in menu.pageIndex before seeking, updates the slider and the
 * 1-based page label, and disables the reset button.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.util.XSeekBar;
import com.miverel.mupdf.MuPDFActivity;

class PageResetClickListener implements View.OnClickListener {
	final ReaderPopupMenu menu;
	final XSeekBar pageSeekBar;
	final TextView pageLabel;
	final Button resetButton;

	PageResetClickListener(ReaderPopupMenu menu, XSeekBar pageSeekBar,
			TextView pageLabel, Button resetButton) {
		this.menu = menu;
		this.pageSeekBar = pageSeekBar;
		this.pageLabel = pageLabel;
		this.resetButton = resetButton;
	}

	@Override
	public void onClick(View v) {
		MuPDFActivity.mDocView.setDisplayedViewIndex((int) this.menu.pageIndex);
		this.pageSeekBar.setProgress((int) this.menu.pageIndex);
		// pageIndex is zero-based, so index 4 in a 120-page document shows 5/120.
		this.pageLabel.setText(String.format("%d/%d", new Object[] {
				Long.valueOf(1L + this.menu.pageIndex),
				Integer.valueOf(MuPDFActivity.core.countPages()) }));

		// Disabled so that the next PageSeekListener records a fresh starting page.
		this.resetButton.setEnabled(false);
	}
}
