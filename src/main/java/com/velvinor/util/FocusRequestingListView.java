package com.velvinor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that takes the focus as soon as it is touched, so its selected row keeps the focus
 * highlight (and a marquee in it keeps scrolling) while the user scrolls.
 */
public class FocusRequestingListView extends ListView {

	public FocusRequestingListView(Context context) {
		super(context);
		init();
	}

	public FocusRequestingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusRequestingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isFocused())
			requestFocus();
		return super.onTouchEvent(event);
	}
}
