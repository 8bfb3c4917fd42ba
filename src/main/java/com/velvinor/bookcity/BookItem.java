/*
 * Plain record of one shelved book: metadata, file and cover paths, and reading progress.
 */
package com.velvinor.bookcity;

public class BookItem
{
	int chapterCount;
	String author;
	String date;
	String bookId;
	String filePath;
	String coverPath;
	int wordCount;
	String title;
	boolean hasNewChapter;
	boolean downloaded;
	String category;
	int readChapter;
}
