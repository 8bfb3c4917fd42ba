package com.velvinor.netlibrary;

/**
 * Plain record for one download row; size and date are kept as strings for display, progress and
 * status as integers.
 */
public class DownloadItem {
    String id;
    String name;
    String ext;
    String size;
    String date;
    String description;
    int progress;
    int status;
    String url;
}
