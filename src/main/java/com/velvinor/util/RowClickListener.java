package com.velvinor.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a list row goes to the adapter's onRowClicked.
 */
class RowClickListener implements AdapterView.OnItemClickListener {

	final CheckableListAdapter adapter;

	RowClickListener(CheckableListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		adapter.onRowClicked(position);
	}
}
