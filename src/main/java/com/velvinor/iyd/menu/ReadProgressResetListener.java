/*
 * Returns the text reader to the position saved in menu.currentBook, restores the percent slider
 * and label from menu.progressPercent, then disables reset.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.util.XSeekBar;

import java.text.DecimalFormat;

class ReadProgressResetListener implements View.OnClickListener {
	final ReaderPopupMenu menu;
	final XSeekBar percentSeekBar;
	final TextView percentLabel;
	final Button resetButton;

	ReadProgressResetListener(ReaderPopupMenu menu, XSeekBar percentSeekBar,
			TextView percentLabel, Button resetButton) {
		this.menu = menu;
		this.percentSeekBar = percentSeekBar;
		this.percentLabel = percentLabel;
		this.resetButton = resetButton;
	}

	@Override
	public void onClick(View v) {
		ReaderActivity.readerView.gotoPosition(this.menu.currentBook);
		ReaderActivity.readerView.postInvalidate();

		float position = this.menu.progressPercent;
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		String floatStr = decimalFormat.format(position);
		// progressPercent is a percentage, so 25.5 gives slider progress 2550 and the label
		// 全书：25.50%.
		this.percentSeekBar.setProgress((int) (position * 100));

		this.percentLabel.setText("全书：" + floatStr + "%");

		// Disabled so that the next drag records a new starting percentage in
		// ReadProgressSeekListener.
		this.resetButton.setEnabled(false);
	}
}
