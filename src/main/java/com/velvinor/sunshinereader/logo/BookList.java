/*
 * Plain data holder for one page of BookItem entries plus md5.
 */
package com.velvinor.sunshinereader.logo;

public class BookList {
    public int pageIndex;
    public int pageSum;
    public BookItem[] chapters;
    public String md5;
}
