/*
 * Supplies the icon cells of a menu grid on a shujia screen, one cell per resource id passed in.
 * Each position has an enabled flag, and every flag starts true. setItemEnabled changes a flag.
 * isEnabled reads it, so the grid ignores taps on a disabled cell, and getView reads it to pick a
 * substitute drawable.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class BookshelfIconAdapter extends BaseAdapter {
	int[] imageResIds;
	boolean[] enabledFlags;
	
	final shujia shelf;

	public BookshelfIconAdapter(shujia bl, int[] images) {
		this.shelf = bl;
		this.imageResIds = images;
		
		// Sized from images, so any position below getCount indexes both arrays. A position
		// outside that range throws ArrayIndexOutOfBoundsException in setItemEnabled and
		// isEnabled.
		this.enabledFlags = new boolean[images.length];
		for (int i = 0; i < images.length; i++) {
			enabledFlags[i] = true;
		}
	}

	public void setItemEnabled(int position, boolean enabled) {
		enabledFlags[position] = enabled;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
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
	public View getView(int position, View convertView, ViewGroup patent) {
		// A new view is inflated on every call and convertView is not reused.
		View view = shelf.getLayoutInflater().inflate(R.layout.item_bookcitymenu, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.image);

		// 禁用项显示灰色图标
		if (!enabledFlags[position]) {
			imageView.setEnabled(false);
			
			// Only positions 0 to 4 have a disabled drawable. A disabled position of 5 or more
			// keeps whatever image the layout gives.
			if(position==0){
				imageView.setImageResource(R.drawable.netibrary_search_disenable);
			}else if(position==1){
				imageView.setImageResource(R.drawable.netibrary_sort_disenable);
			}else if(position==2){
				imageView.setImageResource(R.drawable.netibrary_upload_disenable);
			}else if(position==3){
				imageView.setImageResource(R.drawable.netibrary_keys_disenable);
			}else if(position==4){
				imageView.setImageResource(R.drawable.netibrary_more_disenable);
			}
		} else {
			imageView.setImageResource(imageResIds[position]);
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabledFlags[position];
	}

}
