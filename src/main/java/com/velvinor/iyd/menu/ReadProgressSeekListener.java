/*
 * Links the whole-book percent slider to the text reader, with progress counted in hundredths of a
 * percent: dragging updates the label, and releasing jumps there and enables reset.
 */
package com.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvinor.reader.ReaderActivity;

import java.text.DecimalFormat;

class ReadProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderPopupMenu menu;
	final TextView percentLabel;
	final Button resetButton;
	final TextView totalLabel;

	ReadProgressSeekListener(ReaderPopupMenu menu, TextView percentLabel,
			Button resetButton, TextView totalLabel) {
		this.menu = menu;
		this.percentLabel = percentLabel;
		this.resetButton = resetButton;
		this.totalLabel = totalLabel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// e.g. progress 2550 gives 25.5, which is shown as 25.50.
			float per = seekBar.getProgress() / 10000.0F * 100.0F;
			DecimalFormat decimalFormat = new DecimalFormat("##0.00");
			String floatStr = decimalFormat.format(per);
			this.percentLabel.setText("全书：" + floatStr + "%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		float per = ReaderActivity.readerView.getProgressPercent();
		// Saved only while reset is disabled, so a series of drags keeps the percentage from
		// before the first drag for ReadProgressResetListener.
		if (!this.resetButton.isEnabled()) {
			this.menu.progressPercent = per;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Here per is a fraction, so it is scaled by 100 for gotoPercent and for the label; e.g.
		// progress 5000 gives 50.00.
		float per = seekBar.getProgress() / 10000.0F;
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		String floatStr = decimalFormat.format(per * 100.0F);
		ReaderActivity.readerView.gotoPercent(per * 100.0F);
		ReaderActivity.readerView.postInvalidate();

		this.percentLabel.setText("全书：" + floatStr + "%");
		this.resetButton.setEnabled(true);

		this.totalLabel.setText(this.menu.getBookId());
		this.menu.updateBookmarkIcon();
	}
}
