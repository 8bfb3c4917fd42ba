package com.velvinor.util;

import android.widget.CompoundButton;

/**
 * A row's check box marks or unmarks that row in its CheckableListAdapter.
 */
class RowCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CheckableListAdapter adapter;
	final int position;

	RowCheckListener(CheckableListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.setChecked(position, isChecked);
	}
}
