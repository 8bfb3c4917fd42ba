/*
 * Holds the adapter and the icon, text, button and image views of one list row as plain fields; it
 * has no behaviour of its own.
 */
package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
		final BookCityListAdapter adapter;
		
		ItemViewHolder(BookCityListAdapter adapter) {
			this.adapter = adapter;
		}
		ImageView iconView;	
		TextView titleView;	
		TextView subtitleView;	
		TextView scoreView;
		TextView countView;
		TextView readView;
		Button actionButton;
		ImageView dividerView;
		ImageView coverView;
		TextView coverTextView;
	}
