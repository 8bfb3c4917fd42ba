/*
 * Stores the inverse of the switch state in borrowEnabled, then copies that flag into helpOption.
 * Checking the switch gives false in both, and unchecking it gives true.
 */
package com.velvinor.bookcity;

import android.widget.CompoundButton;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final shujia_new shelf;

	SwitchCheckedListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		shelf.borrowEnabled = !isChecked;
		shelf.helpOption.setValue(shelf.borrowEnabled);
	}
}
