package com.velvinor.readeriyd.book;

/**
 * Mutable holder for a start offset, an end offset and a line index.
 */
public final class PageRange {
	public long startOffset;
	public long endOffset;
	public int lineIndex;

	public PageRange() {
	}
}
