/*
 * Plain data holder for a total count and a BookGroup array.
 */
package com.velvinor.sunshinereader.logo;

public class GroupList {
    public int total;
    public BookGroup[] groups;
}
