package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
		final BookListAdapter3 adapter;
		
		ItemViewHolder(BookListAdapter3 adapter) {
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
