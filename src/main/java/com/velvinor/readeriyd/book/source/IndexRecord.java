/*
 * Pairs a chapter identifier and index with an offset.
 */
package com.velvinor.readeriyd.book.source;

public class IndexRecord 
{
	String chapterId=null;
	int chapterIndex=0;
	long offset=0;
}
