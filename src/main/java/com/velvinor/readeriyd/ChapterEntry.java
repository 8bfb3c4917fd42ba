package com.velvinor.readeriyd;

/**
 * One chapter of a book as listed in list.iyd2: its file key (the chapter file is fileName +
 * ".iyd2"), its title, its length in bytes and its start offset in the whole book.
 */
public class ChapterEntry {
	public String fileName;

	public String title;

	public long length;

	public long startOffset;

	public ChapterEntry(String fileName, String title, long length, long startOffset) {
		this.fileName = fileName;
		this.title = title;
		this.length = length;
		this.startOffset = startOffset;
	}
}
