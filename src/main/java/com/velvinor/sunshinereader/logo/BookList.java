package com.velvinor.sunshinereader.logo;

/**
 * Paged holder. The books array and nextUrl may be null when unset.
 */
public class BookList {
    public int page;
    public int total;
    public BookItem[] books;
    public String nextUrl;
}
