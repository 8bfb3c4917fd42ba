/*
 * Rebuilds a LinearLayoutForListView from its adapter whenever the data changes, removing all
 * child views and then adding one fresh view per item.
 */
package com.velvinor.bookcity;

import android.database.DataSetObserver;
import android.view.View;

class ListViewObserver extends DataSetObserver {
	final LinearLayoutForListView listView;
	final View.OnClickListener[] listeners;

	ListViewObserver(LinearLayoutForListView layoutforlistview,
			View.OnClickListener aonclicklistener[]) {
		listView = layoutforlistview;
		listeners = aonclicklistener;
	}

	@Override
	public void onChanged() {
		listView.removeAllViews();
		int i;
		View obj;
		int j;
		i = listView.adapter.getCount();
		obj = null;
		j = 0;

		View viewitem;
		while (j < i) {
			viewitem = listView.adapter.getView(j, obj, null);
			// listeners must have at least as many entries as the adapter has items, or the lookup
			// by index fails.
			viewitem.setOnClickListener(listeners[j]);
			listView.addView(viewitem, j);
			j++;
		}
	}
}
