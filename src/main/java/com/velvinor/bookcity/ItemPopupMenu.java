/*
 * Drop-down popup under an anchor view that shows the shelf menus from ShelfMenuSync in a grid and
 * tracks one selection. The constructor builds the window and grid and loads the items once.
 * reloadItems swaps in a fresh non-empty list, and a grid tap goes through PopupItemClickListener
 * to onItemChosen, which selects by the item's position field. show refuses to open when there are
 * no items.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velvinor.cloud.ShelfMenuSync;

import java.util.List;

public class ItemPopupMenu {
	private View anchor;
	private PopupWindow popupWindow;
	private Context context;
	private Resources resources;
	private GridView gridView;
	private CloudItemAdapter adapter;
	List items = null;
	private LayoutInflater inflater;

	public ItemPopupMenu(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		resources = this.context.getResources();
		inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.shelf_menu_dropdown, null,
				true);
		gridView = (GridView) popupView.findViewById(R.id.shelf_menu_grid);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets touches outside the popup and the back key dismiss it,
		// together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new ItemPopupDismissListener(this));
		popupWindow.update();
		setupGrid();
	}

	private void setupGrid() {
		items = loadItems();
		adapter = new CloudItemAdapter(context, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PopupItemClickListener(this));
	}

	private List loadItems() {
		ShelfMenuSync sync = new ShelfMenuSync(context);
		List list = sync.getAllMenus();
		return list;
	}

	public void onPopupDismissed() {
	}

	public void selectIndex(int i) {
		adapter.selectById(i);
	}

	public void onItemChosen(AdapterView parent, View view, int position,
			long id, int i, String s) {
		selectIndex(i);
	}

	/**
	 * A null or empty reload result keeps the previous items on screen.
	 */
	public void reloadItems() {
		if (adapter != null) {
			List loaded = loadItems();
			if (loaded != null && !loaded.isEmpty()) {
				items = loaded;
				adapter.setItems(items);
				adapter.refresh();
			}
		}
	}

	public String getSelectedName() {
		return adapter.getSelectedName();
	}

	/**
	 * Returns false without showing anything when there are no items; returns true when the popup
	 * is already showing or has just been shown.
	 */
	public boolean show() {
		boolean flag = true;
		if (items == null || items.isEmpty()) {
			flag = false;
		} else if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchor);
		}
		return flag;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
