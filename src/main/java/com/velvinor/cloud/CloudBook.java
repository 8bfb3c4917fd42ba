package com.velvinor.cloud;

/**
 * One book of the cloud shelf, as the server lists it in "data" (tags 140 and 147). An empty
 * resourceId means the book is known by uuid only. isdelete is 1 for a book removed from the
 * shelf; sortId is the shelf menu the book belongs to.
 */
public class CloudBook {
    public String uuid;
    public String origin;
    public String title;
    public String url;
    public String resourceId;
    public String pic;
    public int isdelete;
    public int sortId;
    public long cDate;
    public long length;
}
