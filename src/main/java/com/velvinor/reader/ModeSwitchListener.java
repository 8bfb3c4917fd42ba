/*
 * Stores whether the line-action help overlay should appear again, based on the tip checkbox.
 */
package com.velvinor.reader;

import android.widget.CompoundButton;

class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final ModeClickListener outer;

	ModeSwitchListener(ModeClickListener outer) {
		this.outer = outer;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stored flag is the inverse of the box: checked saves false and unchecked saves true.
		if (true == isChecked)
			outer.activity.settings.setNeedLineActionHelp(false);
		else
			outer.activity.settings.setNeedLineActionHelp(true);
	}
}
