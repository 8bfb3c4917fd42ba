/*
 * Shows a list of strings as a grid in a drop-down popup under an anchor view, with one cell
 * highlighted as chosen. The constructor builds the popup, the adapter and both listeners.
 * setItems supplies the strings, and show opens the popup only once there are some. A tap goes
 * from GridPopupItemClickListener to onItemSelected, which stores the position in selectedIndex
 * and redraws the grid. PopupGridAdapter reads categoryNames and selectedIndex straight from this
 * object.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

public class GridPopup  {

	private Context context;
	private View anchor;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private GridView gridView;
	private PopupGridAdapter adapter;

	/**
	 * Read directly by PopupGridAdapter; it stays null until setItems gets a non-empty array.
	 */
	String[] categoryNames = null;
	
	/**
	 * Position drawn highlighted by the adapter; it is not checked against the item count, so a
	 * value past the end highlights nothing.
	 */
	int selectedIndex = 0;
	
	/**
	 * Empty hook, called from GridPopupDismissListener when the popup closes.
	 */
	public void onDismissed() {
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		if (adapter != null ) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		setSelectedIndex(position);
	}
	
	public void setItems(String[] items) {
		// A null or empty array is ignored, so the earlier items stay on show.
		if (items == null || items.length == 0) {
			return;
		}
		categoryNames = items;
		adapter.notifyDataSetChanged();
	
	}
	
	public GridPopup(Context c, View a) {
		context = c;
		anchor = a;
		
		inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.grid_popup, null, true);
		
		gridView = (GridView) contentView.findViewById(R.id.grid_view);
		
		
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new GridPopupDismissListener(this));
		popupWindow.update();
		
		adapter = new PopupGridAdapter(this, context);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridPopupItemClickListener(this));
	}


	private int columns = 4;
	public void show() {
		// With no strings, no empty popup is opened.
		if (categoryNames == null || categoryNames.length == 0) {
			return;
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public void hide() {
		popupWindow.dismiss();
	}
}
