/*
 * Opens book info for the tapped row in xinshu, passing the raw position straight through.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class XinshuItemClick implements AdapterView.OnItemClickListener {
	final xinshu activity;
	XinshuItemClick(final xinshu xinshu) {activity = xinshu;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openBookInfo(position);
	}
}
