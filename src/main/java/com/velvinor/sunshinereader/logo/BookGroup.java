/*
 * Plain data holder for a numbered, named group of BookItem entries.
 */
package com.velvinor.sunshinereader.logo;

public class BookGroup {
    public int id;
    public String name;
    public String description;
    public BookItem[] books;
}
