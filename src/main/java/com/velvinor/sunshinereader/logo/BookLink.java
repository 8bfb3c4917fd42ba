/*
 * Plain data holder linking a titled book and author to URLs.
 */
package com.velvinor.sunshinereader.logo;

public class BookLink {
    public String title;
    public String url;
    public String author;
    public String imageUrl;
}
