package com.miverel.mupdf;

import android.graphics.RectF;

class SearchResult {
	/** The search string that this result is the result of. */
	public final String 	query;

	/** The index (within the Core) of the page on which the hit occurred. */
	public final int 		pageNumber;

	/** The rectangles in which the search hit was detected. */
	public final RectF[] 	hitRects;

	SearchResult(final String query, final int pageNumber, final RectF[] hitRects) {
		this.query = query;
		this.pageNumber = pageNumber;
		this.hitRects = hitRects;
	}

	/** The current result. */
	private static SearchResult current;
	public static SearchResult getCurrent() { return current; }
	public static void setCurrent(SearchResult result) { current = result; }
}
