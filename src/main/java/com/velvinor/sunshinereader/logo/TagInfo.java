/*
 * Plain data holder for an identified, named tag with string labels.
 */
package com.velvinor.sunshinereader.logo;

public class TagInfo {
    public int id;
    public String name;
    public String[] labels;
}
