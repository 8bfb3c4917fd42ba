/*
 * Fetches one page's size from the document core off the UI thread. It caches the size in the
 * adapter's map and hands it to the page view when done.
 */
package com.miverel.mupdf;

import android.graphics.PointF;
import android.os.AsyncTask;

class PageSizeTask extends AsyncTask<Void,Void,PointF> {

	final MuPDFPageAdapter adapter;
	final int pageNumber;
	final MuPDFPageView view;
	
	
	PageSizeTask(MuPDFPageAdapter adapter,int pageNumber,MuPDFPageView view)
	{
		this.adapter=adapter;
		this.pageNumber=pageNumber;
		this.view=view;
	}
	
			protected PointF loadPageSize(Void... v) {
				return adapter.mCore.getPageSize(pageNumber);
			}

			protected void applyPageSize(PointF result) {
				super.onPostExecute(result);
				adapter.mPageSizes.put(pageNumber, result);
				// By the time the size arrives the view may show another page, so it is applied
				// only if it still shows this one; the cache is filled either way.
				if (view.getPage() == pageNumber)
					view.setPage(pageNumber, result);
			}

			protected PointF doInBackground(Void... v) {
				return loadPageSize(v);
			}

			protected void onPostExecute(PointF result) {
				applyPageSize(result);
			}
		}
