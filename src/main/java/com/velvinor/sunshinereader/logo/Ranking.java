/*
 * Plain data holder ranking a book by name, author and score.
 */
package com.velvinor.sunshinereader.logo;

public class Ranking {
    public int rank;
    public int score;
    public String bookName;
    public String author;
}
