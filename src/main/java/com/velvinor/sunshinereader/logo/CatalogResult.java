/*
 * Paged result holding two ChapterInfo arrays, newBooks and hotBooks.
 */
package com.velvinor.sunshinereader.logo;

public class CatalogResult {
    public int page;
    public int total;
    public ChapterInfo[] newBooks;
    public ChapterInfo[] hotBooks;
}
