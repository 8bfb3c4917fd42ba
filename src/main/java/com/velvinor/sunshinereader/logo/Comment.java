/*
 * Plain data holder for a comment's text, author and like count.
 */
package com.velvinor.sunshinereader.logo;

public class Comment {
    public String content;
    public String author;
    public int likes;
}
