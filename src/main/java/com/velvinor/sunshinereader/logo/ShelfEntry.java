/*
 * Plain data holder for a named entry with integer counters.
 */
package com.velvinor.sunshinereader.logo;

public class ShelfEntry {
    public int id;
    public int count;
    public int position;
    public int updateTime;
    public int readCount;
    public String name;
}
