package com.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the log-in screen. Reports every size change (the soft keyboard opening or
 * closing) to the resize listener as (width, height).
 */
public class MyLinearLayout extends LinearLayout {
	private IntPairCallback resizeListener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(IntPairCallback listener) {
		resizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null)
			resizeListener.onResult(w, h);
	}
}
