package com.velvinor.readeriyd.book.source;

public class FileRecord {
	public String name = null;
	public long size = 0;
}
