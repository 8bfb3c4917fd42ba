/*
 * Stores the inverse of a checkbox as the EPUB help setting: checked saves false and unchecked
 * saves true.
 */
package com.velvinor.reader;

import android.widget.CompoundButton;

class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderActivity activity;
	
	OptionCheckedListener(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (true == isChecked)
			activity.settings.setNeedEpubHelp(false);
		else
			activity.settings.setNeedEpubHelp(true);
	}
}
