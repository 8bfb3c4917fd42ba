/*
 * Holds a chapter identifier and a byte offset, both public.
 */
package com.velvinor.readeriyd.book.source;

public class FileRecord {
	public String chapterId = null;
	public long offset = 0;
}
