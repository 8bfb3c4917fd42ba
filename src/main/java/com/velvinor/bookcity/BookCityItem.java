/*
 * Holds one book-city list entry as plain fields that BookCityListAdapter reads to build a row and
 * updates while it fetches the cover.
 */
package com.velvinor.bookcity;

public class BookCityItem{
	public String title;		
	public String subtitle;
	public String author;
	public int weight;
	public int readCount;
	public int commentCount;
	public int score;
	public String status;
	public String tag;
	public String coverUrl;
	int downloadState;  // 封面下载状态, 1 下载中
	public String bookId;
	public String sequence;
	int index;
	public int placeholderRes;	
	boolean purchased;
}
