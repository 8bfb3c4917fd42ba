/*
 * Feeds GridPopup's categoryNames into its grid, one text cell per string. The cell at the owner's
 * selectedIndex gets the pressed background and white text. It keeps no copy of the data, so the
 * owner must call notifyDataSetChanged after changing either field.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class PopupGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	final GridPopup owner;
	public PopupGridAdapter(GridPopup owner, Context ctx) {
		this.owner = owner;
		inflater = LayoutInflater.from(ctx);
	}

	
	@Override
	public int getCount() {
		return owner.categoryNames == null ? 0 : owner.categoryNames.length;
	}

	
	@Override
	public Object getItem(int position) {
		return owner.categoryNames == null ? null : owner.categoryNames[position];
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not reused. The white text of
		// a once-selected cell therefore never carries over to another position.
		View view = inflater.inflate(R.layout.grid_item, null);
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.LinearLayout_gridview_item);
		TextView tv = (TextView) view.findViewById(R.id.label);
		tv.setText(owner.categoryNames[position]);
		if (position == owner.selectedIndex) {
			ll.setBackgroundResource(R.drawable.button_middle_pressed);
			tv.setTextColor(Color.WHITE);
		} else {
			ll.setBackgroundResource(R.drawable.button_middle_default);
		}
		return view;
	}

}
