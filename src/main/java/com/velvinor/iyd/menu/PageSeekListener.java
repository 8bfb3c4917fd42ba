/*
 * Connects the PDF page slider to the document view. Dragging updates the page label and the page
 * number view. Releasing jumps to the page, enables reset, shows the chapter title and refreshes
 * the bookmark icon. This listener shares menu.pageIndex with PageResetClickListener as the page
 * to return to.
 */
package com.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvinor.util.XSeekBar;
import com.miverel.mupdf.MuPDFActivity;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderPopupMenu menu;
	final Button resetButton;
	final TextView pageLabel;
	final XSeekBar pageSeekBar;
	final TextView chapterLabel;

	PageSeekListener(ReaderPopupMenu menu,Button resetButton, TextView pageLabel,
			XSeekBar pageSeekBar, TextView chapterLabel) {
		this.menu = menu;
		this.resetButton = resetButton;
		this.pageLabel = pageLabel;
		this.pageSeekBar = pageSeekBar;
		this.chapterLabel = chapterLabel;

		int currentPage = MuPDFActivity.mDocView.getDisplayedViewIndex();
		// Saved only while reset is disabled, so repeated seeks keep the page that was shown
		// before the first one.
		if (!this.resetButton.isEnabled())
			this.menu.pageIndex = currentPage;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.resetButton.setEnabled(true);

		// Slider progress is zero-based, so progress 0 shows 1/N.
		int currentPage = this.pageSeekBar.getProgress() + 1;
		this.pageLabel.setText(String.format("%d/%d", new Object[] {
				Integer.valueOf(currentPage),
				Integer.valueOf(MuPDFActivity.core.countPages()) }));

		MuPDFActivity.mDocView.setDisplayedViewIndex(seekBar.getProgress());
		// The title is looked up from the index the view reports after the jump.
		this.chapterLabel.setText(this.menu.getChapterTitle(
				MuPDFActivity.mDocView.getDisplayedViewIndex()));

		this.menu.updateBookmarkIcon();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.pageLabel.setText(String.format(
				"%d/%d",
				new Object[] { Integer.valueOf(1 + this.pageSeekBar
						.getProgress()),
						Integer.valueOf(MuPDFActivity.core.countPages()) }));
		MuPDFActivity.instance.updatePageNumView(progress);
	}
}
