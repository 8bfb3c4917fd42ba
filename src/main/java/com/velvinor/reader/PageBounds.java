/*
 * Holds four mutable edge coordinates along with the owning activity. Nothing checks that left is
 * at most right or that top is at most bottom.
 */
package com.velvinor.reader;

class PageBounds {
	int left;
	int top;
	int right;
	int bottom;
	
	final ReaderActivity activity;
	
	PageBounds(ReaderActivity outer, int left, int top, int right, int bottom) {
		this.activity = outer;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
