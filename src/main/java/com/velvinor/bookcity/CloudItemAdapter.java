/*
 * Grid adapter over a list of ChapterItem objects that highlights one selected row. selectById
 * maps an item's position field to a list index, stores it and redraws. getView inflates a fresh
 * row on every call and paints the selected row with the selected background and white text, while
 * getSelectedName reads the name at the stored index.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.cloud.ChapterItem;

import java.util.List;

public class CloudItemAdapter extends BaseAdapter {
	private int pageSize = 4;
	/**
	 * Holds a list index, not a ChapterItem position value, and starts at the first row.
	 */
	private int selectedIndex = 0;
	private LayoutInflater inflater = null;
	private List items = null;

	/**
	 * Returns the index of the first item whose position equals id, or 0 when nothing matches or
	 * the list is null or empty, so an unknown id selects the first row.
	 */
	private int indexOfItemId(int id) {
		int index = 0;
		if (this.items == null || this.items.isEmpty())
			return index;
		for (int i = 0; i < this.items.size(); i++) {
			if (((ChapterItem) this.items.get(i)).position == id) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void selectById(int id) {
		this.selectedIndex = indexOfItemId(id);
		refresh();
	}

	/**
	 * Does not redraw the grid; call refresh afterwards.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	public String getSelectedName() {
		String name = "";
		try {
			// A null list or an out-of-range index is caught and leaves the name empty.
			name = ((ChapterItem) this.items.get(selectedIndex)).name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public CloudItemAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (ChapterItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.cloud_item_list, null);
		LinearLayout item = (LinearLayout) convertView
				.findViewById(R.id.cloud_item);
		TextView tv = (TextView) convertView.findViewById(R.id.cloud_item_name);
		tv.setText(((ChapterItem) items.get(position)).name);
		if (position == selectedIndex) {
			item.setBackgroundResource(R.drawable.shelf_menu_selected);
			tv.setTextColor(0xffffffff);
		} else {
			// Unselected rows keep the layout's own text color, because each row is freshly
			// inflated.
			item.setBackgroundResource(R.drawable.shelf_menu_normal);
		}
		return convertView;
	}
}
