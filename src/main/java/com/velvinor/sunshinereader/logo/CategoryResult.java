/*
 * Paged, named result holding an array of BookInfo items.
 */
package com.velvinor.sunshinereader.logo;

public class CategoryResult {
    public int page;
    public int total;
    public String name;
    public BookInfo[] items;
}
