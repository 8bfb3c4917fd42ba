/*
 * Plain data holder for one book's title, author and numeric statistics.
 */
package com.velvinor.sunshinereader.logo;

public class BookItem {
    public String title;
    public String author;
    public int chapterCount;
    public int score;
    public int status;
    public int wordCount;
    public float rating;
}
