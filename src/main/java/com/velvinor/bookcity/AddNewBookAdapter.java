/*
 * Supplies list rows to an Android list view from two parallel arrays, with a title string and an
 * icon resource for each position. getView recycles or inflates a row and picks its background
 * from where the row sits in the list. It shows a badge on the second row only when a stored
 * preference holds a value other than empty or "0".
 */
package com.velvinor.bookcity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class AddNewBookAdapter extends BaseAdapter {

	String[] laString;
	int[] shopIcon;
	AddNewBook addNewBook;

	public AddNewBookAdapter (AddNewBook addNewBook,String[] la,int[] icon ){
		this.addNewBook = addNewBook;
		laString = la;
		shopIcon = icon;
	}

	@Override
	public int getCount() {
		// The row count comes from the titles alone, so shopIcon must have at least as many
		// entries as laString.
		return laString.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shopping_list_item, parent,
					false);
		}	

		//用来展示条中listview背景的试图
		if(getCount() == 1){
			// A single row gets this background of its own. With three rows, position 0 takes the
			// title style, 1 the middle style and 2 the last-row style.
			view.setBackgroundResource(R.drawable.fb_listbg2);
		}else if(position == 0){
			view.setBackgroundResource(R.drawable.fb_listbg_title);
		}else if(position == getCount()-1){
			view.setBackgroundResource(R.drawable.fb_listbg4);
		}else {
			view.setBackgroundResource(R.drawable.fb_listbg3);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.mine_menu_item_icon);
		Button button = (Button) view.findViewById(R.id.new_fingerprint);
		// The badge is hidden on every row first, because a recycled view may still show the badge
		// left from position 1.
		button.setVisibility(View.GONE);
		imageView.setImageResource(shopIcon[position]);
		if(position == 1){
			if(BookCityHelper.getInstance().isNew2Pref.getValue().equals("")||
					BookCityHelper.getInstance().isNew2Pref.getValue().equals("0")){
				button.setVisibility(View.GONE);
			}else{
				button.setVisibility(View.VISIBLE);
				button.setTextColor(Color.WHITE);
				button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				button.setClickable(false);
				// The badge text is the preference value itself, so a stored "3" shows as 3.
				button.setText(BookCityHelper.getInstance().isNew2Pref.getValue());
			}
		}
		TextView textView = (TextView) view.findViewById(R.id.mine_menu_item_title);
		textView.setText(laString[position]);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 20, 10, 20);
		return view;
	}
}
