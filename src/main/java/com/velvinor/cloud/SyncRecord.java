/*
 * Plain holder of a title, a path and a count, with no behaviour.
 */
package com.velvinor.cloud;

public class SyncRecord {
    public String title;

    public String path;

    public int count;
}
