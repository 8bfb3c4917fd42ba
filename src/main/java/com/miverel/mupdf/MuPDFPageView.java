package com.miverel.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One page, drawn by the core to fit the view and centred. The hits of the current search on
 * this page are painted over it.
 */
class MuPDFPageView extends FrameLayout {
	private static final int HIGHLIGHT_COLOR = 0x802572AC;

	private final MuPDFCore mCore;
	private final OpaqueImageView mEntire;
	private final Paint mHighlightPaint = new Paint();
	private int mPageNumber = -1;
	private PointF mSize;
	private float mScale;
	private float mOffsetX;
	private float mOffsetY;

	MuPDFPageView(Context context, MuPDFCore core) {
		super(context);
		mCore = core;
		setBackgroundColor(Color.GRAY);
		setWillNotDraw(false);
		mEntire = new OpaqueImageView(context);
		mEntire.setScaleType(ImageView.ScaleType.CENTER);
		addView(mEntire, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHighlightPaint.setColor(HIGHLIGHT_COLOR);
	}

	int getPage() {
		return mPageNumber;
	}

	/** A null size shows a blank page until the size is known. */
	void setPage(int page, PointF size) {
		mPageNumber = page;
		mSize = size;
		render();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		render();
	}

	private void render() {
		int width = getWidth();
		int height = getHeight();
		if (mSize == null || width == 0 || height == 0 || mSize.x <= 0 || mSize.y <= 0) {
			mEntire.setImageBitmap(null);
			invalidate();
			return;
		}
		mScale = Math.min(width / mSize.x, height / mSize.y);
		int pageW = Math.max(1, (int) (mSize.x * mScale));
		int pageH = Math.max(1, (int) (mSize.y * mScale));
		mOffsetX = (width - pageW) / 2f;
		mOffsetY = (height - pageH) / 2f;
		Bitmap bitmap = mCore.drawPage(mPageNumber, pageW, pageH, 0, 0, pageW, pageH);
		mEntire.setImageBitmap(bitmap);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SearchResult result = SearchResult.getCurrent();
		if (result == null || result.pageNumber != mPageNumber || mSize == null)
			return;
		for (RectF hit : result.hitRects) {
			canvas.drawRect(mOffsetX + hit.left * mScale, mOffsetY + hit.top * mScale,
					mOffsetX + hit.right * mScale, mOffsetY + hit.bottom * mScale, mHighlightPaint);
		}
	}
}
