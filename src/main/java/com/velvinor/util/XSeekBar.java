package com.velvinor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that keeps the thumb it was last given in thumbDrawable, so a replacement thumb can be
 * placed on the old one's bounds.
 */
public class XSeekBar extends SeekBar {

	/** The thumb most recently set on any XSeekBar. */
	public static Drawable thumbDrawable;

	public XSeekBar(Context context) {
		super(context);
	}

	public XSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumb(Drawable thumb) {
		thumbDrawable = thumb;
		super.setThumb(thumb);
	}
}
