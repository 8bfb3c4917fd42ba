/*
 * Grid popup menu of icon items. show opens a PopupWindow at the bottom of the given view and
 * fills table rows, by default 3 columns in portrait and 6 in landscape. The showing flag and the
 * popupWindow field track the open window. dismiss clears both, and the dismiss, key, touch and
 * item-click listeners route back into it. setItems refuses to replace the list while the menu is
 * showing.
 */
package com.velvinor.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velvinor.reader.zlibrary.core.options.IntegerOption;

import java.util.ArrayList;

public class PopupMenu {
	
	PopupMenuItemListener listener = null;//菜单条目选择监听
	private Context context = null;
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow = null;		//弹出窗口对象
	/**
	 * true from the start of show until dismiss; setItems checks it.
	 */
	private boolean showing = false;
	boolean dismissOnSelect = true;		//选择后是否消除标志
	private int rows = 0;								//菜单表示行数
	private int maxColumns = 3;						//菜单表示每行列数
	private int landscapeColumns = 6;			//横屏时菜单表示每行列数
	private IntegerOption widthOption = new IntegerOption("LookNFeel", "screenw", 0, 10000, 0);
	
	private ArrayList items;								//菜单条目列表
	
	public PopupMenu(Context context, PopupMenuItemListener listener, LayoutInflater inflater) {
		this.listener = listener;
		items = new ArrayList();
		this.context = context;
		this.inflater = inflater;
	}
	
	public void setColumns(int cols) {
		this.maxColumns = cols;
	}
	
	public void show(View view) {
		showing = true;

		int itemsSize = items.size();
		// An empty list clears showing again and displays nothing.
		if(itemsSize < 1){
			showing = false;
			return;
		}
		
		// If a window still exists, the menu is already up and showing stays true.
		if(popupWindow != null){
			return;
		}
		
		WindowManager mWm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = mWm.getDefaultDisplay();
		boolean isLandscape = display.getWidth() > display.getHeight();

		View contentView = inflater.inflate(R.layout.home_popup_menu, null);
		contentView.setOnKeyListener(new PopupMenuKeyListener(this));

		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
		// Below SDK level 15, the width comes from the "screenw" option instead of wrapping the
		// content.
		if(Integer.parseInt(Build.VERSION.SDK) < 15){
			popupWindow.setWidth(widthOption.getValue());
		}

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// Touches above the popup's top edge dismiss it; see PopupMenuTouchListener.
		popupWindow.setTouchInterceptor(new PopupMenuTouchListener(this));
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		popupWindow.setOnDismissListener(new PopupMenuDismissListener(this));
		
		int cols = maxColumns;
		if(isLandscape){
			cols = landscapeColumns;
		}

		// Rows round up: 7 items in 3 columns give 7/3 = 2, plus 1 for the remainder, so 3 rows.
		// Fewer items than columns make one row.
		if (itemsSize < cols) {
			this.rows = 1;
		} else {
			this.rows = itemsSize / cols;
			if (itemsSize % cols != 0) {
				this.rows += 1;
			}
		}

		TableLayout table = (TableLayout) contentView
				.findViewById(R.id.homemenuviewer);

		// Clears any rows left in the inflated layout before filling it.
		table.removeAllViews();

		for (int r = 0; r < rows; r++) {
			TableRow tableRow = new TableRow(this.context);
			tableRow.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			for (int c = 0; c < cols; c++) {
				// Row-major index: with 7 items and 3 columns, the last row holds only item 6.
				if (r * cols + c < itemsSize) {
					PopupMenuItem menuItem = (PopupMenuItem) this.items.get(r
							* cols + c);

					View itemView = inflater.inflate(
							R.layout.home_popup_menu_item, null);
					// The item's icon becomes the cell background, so iconRes must name a drawable
					// before show.
					itemView.setBackgroundResource(menuItem.getIconRes());
					itemView.setOnClickListener(new PopupMenuItemClickListener(
							this, menuItem));

					tableRow.addView(itemView);
				}
			}

			table.addView(tableRow);
		}

	}
	
	/**
	 * Stores the given list reference itself; while the menu is showing it throws instead,
	 * rethrown as unchecked.
	 */
	public synchronized void setItems(ArrayList items) {
		try {
			if (this.showing) {
				throw new Exception(
						"Menu list may not be modified while menu is displayed.");
			}
			this.items = items;
		} catch (Throwable t) {
			throw PopupMenu.<RuntimeException>rethrow(t);
		}
	}
	
	public void setDismissOnSelect(boolean dismissOnSelect) {
		this.dismissOnSelect = dismissOnSelect;
	}
	
	public boolean isShowing() {
        return this.showing;
    }
	
	/**
	 * Clears showing and drops the window, so the next show builds a fresh one.
	 */
	public synchronized void dismiss() {
		this.showing = false;
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
	}
	
	public void setLandscapeColumns(int cols) {
		this.landscapeColumns = cols;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Casting to the inferred type T lets a checked Throwable leave without a throws clause.
		// The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
