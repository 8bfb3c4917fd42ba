/*
 * Keeps a single radio button checked across all list rows. When a button becomes checked, the
 * previously checked button, found by the view id stored in fufei.checkedIndex, is unchecked, and
 * the new id is saved as both checkedIndex and selectedPos.
 */
package com.velvinor.quick;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final OrderListAdapter adapter;

	CheckedChangeListener(OrderListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button calls this listener again with false, and that call changes nothing.
		if (isChecked == true) {
			if (adapter.activity.checkedIndex != -1){
				RadioButton button = (RadioButton)adapter.activity.findViewById(adapter.activity.checkedIndex);
				if(button != null){
					button.setChecked(false);
				}
			}
			// Row radio ids equal row positions (set in OrderListAdapter.getView), so the id
			// doubles as the selected position; checking row 2 sets both fields to 2.
			adapter.activity.checkedIndex = buttonView.getId();
			adapter.activity.selectedPos = adapter.activity.checkedIndex;
			Log.i("yyyy", "you are women- -   " + isChecked + "   "
					+ adapter.activity.checkedIndex);			
		}
	}

}
