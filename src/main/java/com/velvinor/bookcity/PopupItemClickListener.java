/*
 * Passes a grid tap to ItemPopupMenu.onItemChosen, together with the tapped ChapterItem's position
 * field and name, both read from the menu's items at the tapped index.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.cloud.ChapterItem;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final ItemPopupMenu host;

	PopupItemClickListener(ItemPopupMenu popupmenu) {
		host = popupmenu;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view,
			int i, long l) {
		host.onItemChosen(adapterview, view, i, l,
				((ChapterItem) host.items.get(i)).position,
				((ChapterItem) host.items.get(i)).name);
	}
}
