package com.miverel.mupdf;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One MuPDFPageView per page. Page sizes are read once, off the UI thread (PageSizeTask), and
 * kept in mPageSizes.
 */
class MuPDFPageAdapter extends BaseAdapter {
	private final Context mContext;
	final MuPDFCore mCore;
	final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

	MuPDFPageAdapter(Context context, MuPDFCore core) {
		mContext = context;
		mCore = core;
	}

	public int getCount() {
		return mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MuPDFPageView pageView;
		if (convertView == null)
			pageView = new MuPDFPageView(mContext, mCore);
		else
			pageView = (MuPDFPageView) convertView;
		PointF pageSize = mPageSizes.get(position);
		if (pageSize != null) {
			pageView.setPage(position, pageSize);
		} else {
			pageView.setPage(position, null);
			new PageSizeTask(this, position, pageView).execute((Void) null);
		}
		return pageView;
	}
}
