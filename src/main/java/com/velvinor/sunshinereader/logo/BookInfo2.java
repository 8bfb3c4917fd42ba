package com.velvinor.sunshinereader.logo;

/**
 * One file of the network shelf (ServerApi.parseResourceList) or a shelf book listed the same
 * way, with its local download state (status text and progress in percent).
 */
public class BookInfo2 {
    public String id;
    public String name;
    public String ext;
    public String url;
    public String desc;
    public String date;
    public String fromType;
    public String icon;
    public int cacheType;
    public long size;
    public String status;
    public int progress;
}
