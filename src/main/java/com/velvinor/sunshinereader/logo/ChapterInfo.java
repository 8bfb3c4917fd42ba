/*
 * Serializable record locating one chapter by index, name and URL.
 */
package com.velvinor.sunshinereader.logo;

public class ChapterInfo implements java.io.Serializable {
    public int index;
    public String name;
    public int size;
    public String url;
}
