/*
 * Plain data holder for a typed message with title, content and URL.
 */
package com.velvinor.sunshinereader.logo;

public class MessageInfo {
    public int type;
    public String title;
    public int count;
    public String date;
    public String content;
    public String url;
}
