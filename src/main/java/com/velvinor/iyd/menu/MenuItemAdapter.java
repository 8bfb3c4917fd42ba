/*
 * Grid adapter for the reader's base menu that draws each cell as only an icon; every item is a
 * map whose "ItemImage" entry holds a drawable resource id.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.velvinor.reader.R;

import java.util.HashMap;
import java.util.List;

public class MenuItemAdapter extends SimpleAdapter {
	public MenuItemAdapter(ReaderPopupMenu menu, Context context,
			List data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.menu = menu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycles the given cell view when there is one and otherwise inflates the item layout;
		// SimpleAdapter's own from/to binding is bypassed, so only the icon is set.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.reader_menuit_item_layout, parent, false);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.icon);

		@SuppressWarnings("unchecked")
		HashMap<String, Integer> item = (HashMap<String, Integer>) getItem(position);
		// The Integer is unboxed here, so an item without an "ItemImage" entry throws.
		img.setBackgroundResource(item.get("ItemImage"));

		return convertView;
	}

	final ReaderPopupMenu menu;
}
