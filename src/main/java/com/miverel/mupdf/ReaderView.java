package com.miverel.mupdf;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one page of the document at a time. A tap on the left or right quarter, or a sideways
 * fling, turns the page; a tap in the middle opens the reader menu.
 */
public class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener {
	private static final int MIN_FLING_VELOCITY = 500;

	final MuPDFActivity activity;
	private final GestureDetector mGestureDetector;
	private MuPDFPageAdapter mAdapter;
	private int mCurrent;
	private View mChild;

	ReaderView(MuPDFActivity activity) {
		super(activity);
		this.activity = activity;
		mGestureDetector = new GestureDetector(activity, this);
	}

	void setAdapter(MuPDFPageAdapter adapter) {
		mAdapter = adapter;
		showPage();
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	public void setDisplayedViewIndex(int index) {
		if (mAdapter != null) {
			if (index >= mAdapter.getCount())
				index = mAdapter.getCount() - 1;
			if (index < 0)
				index = 0;
		}
		mCurrent = index;
		showPage();
		activity.updatePageNumView(mCurrent);
	}

	/** Draws the page again, e.g. after the search result changed. */
	public void resetupChildren() {
		if (mChild != null)
			mChild.invalidate();
	}

	void moveToNext() {
		if (mAdapter != null && mCurrent + 1 < mAdapter.getCount())
			setDisplayedViewIndex(mCurrent + 1);
	}

	void moveToPrevious() {
		if (mCurrent > 0)
			setDisplayedViewIndex(mCurrent - 1);
	}

	private void showPage() {
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		View view = mAdapter.getView(mCurrent, mChild, this);
		if (view != mChild) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mChild = view;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		float x = e.getX();
		if (x < getWidth() / 4f)
			moveToPrevious();
		else if (x > getWidth() * 3 / 4f)
			moveToNext();
		else
			activity.onTapMainDocArea();
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
			if (velocityX < 0)
				moveToNext();
			else
				moveToPrevious();
			return true;
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public void onShowPress(MotionEvent e) {
	}
}
