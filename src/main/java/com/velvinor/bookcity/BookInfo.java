/*
 * Plain data record for one book, with package-private fields and no methods.
 */
package com.velvinor.bookcity;

public class BookInfo {
	String url;
	String coverUrl;
	String title;
	String author;
	String summary;
	String publisher;
	int id;
	int type;
	String category;
}
