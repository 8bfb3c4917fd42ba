/*
 * Color choice bar for notes. Each of the three buttons sets BookView.noteMode to its own value
 * and repaints all three, so only the chosen one is red. The reset button sets the mode back to 0
 * and closes the bar. The static instance is replaced whenever it is missing, hidden or bound to
 * an older activity, and dismiss clears it.
 */
package com.velvinor.iyd.menu.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvinor.reader.R;
import com.velvinor.iyd.menu.MenuManager;

public class ColorPickerPopup {

	private static ColorPickerPopup instance = null;
	private PopupWindow popupWindow = null;
	/**
	 * Kept as fields so each color listener can repaint all three buttons.
	 */
	final Button firstColorButton;
	final Button secondColorButton;
	final Button thirdColorButton;

	/**
	 * Unlike the other popups, the constructor also shows the window: full width, at the bottom
	 * right of the anchor view, and not focusable. Later getInstance calls return it while it
	 * is still showing for the current activity.
	 */
	private ColorPickerPopup() {
		LayoutInflater mInflater = (LayoutInflater) MenuManager.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popup_color_selection, null);
		firstColorButton = (Button) view.findViewById(R.id.color_one);
		secondColorButton = (Button) view.findViewById(R.id.color_two);
		thirdColorButton = (Button) view.findViewById(R.id.color_three);
		Button reset = (Button) view.findViewById(R.id.color_reset);
		firstColorButton.setOnClickListener(new FirstColorListener(this));
		secondColorButton.setOnClickListener(new SecondColorListener(this));
		thirdColorButton.setOnClickListener(new ThirdColorListener(this));
		reset.setOnClickListener(new ColorResetListener(this));

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.SelectionPopupAnimation);
		popupWindow.update();
		popupWindow.showAtLocation((View) MenuManager.activity.findViewById(MenuManager.anchorId),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	public static ColorPickerPopup getInstance() {
		if (instance == null || !instance.popupWindow.isShowing()
				|| instance.popupWindow.getContentView().getContext() != MenuManager.activity) {
			instance = new ColorPickerPopup();
		}
		return instance;
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Only the current instance clears the static field, so dismissing an older bar cannot
		// drop a newer one.
		if (instance == this) {
			instance = null;
		}
	}
}
