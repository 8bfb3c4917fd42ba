/*
 * Toggles the custom font size slider: the first click shows the seek layout and hides the four
 * tab rows, and the next click restores them.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;

class CustomTextSizeListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	CustomTextSizeListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(ReaderActivity.instance, "Reader_TextSize", "自定义");
		// Font size tab 4 (custom) is set on every click, even the one that closes the slider.
		this.menu.viewSettings.setFontSizeButtonNum(4);
		// On opening, the label and slider are filled from currentValue and currentPosition after
		// initState runs.
		if (this.menu.seekLayout.getVisibility() == View.GONE) {
			this.menu.seekLayout.setVisibility(View.VISIBLE);
			this.menu.firstTab.setVisibility(View.GONE);
			this.menu.secondTab2.setVisibility(View.GONE);
			this.menu.secondTab.setVisibility(View.GONE);
			this.menu.fourthTab.setVisibility(View.GONE);
			this.menu.initState();
			this.menu.pageLabel.setText(String.valueOf(this.menu.currentValue));
			this.menu.seekBar.setProgress(this.menu.currentPosition);
		} else {
			this.menu.seekLayout.setVisibility(View.GONE);
			this.menu.firstTab.setVisibility(View.VISIBLE);
			this.menu.secondTab2.setVisibility(View.VISIBLE);
			this.menu.secondTab.setVisibility(View.VISIBLE);
			this.menu.fourthTab.setVisibility(View.VISIBLE);
			// hidden is set true by FontSizeSeekListener when a drag ends; while it is true,
			// closing the slider highlights tab 4.
			if (this.menu.hidden) {
				this.menu.highlightTab(4);
			}
		}
	}
}
