package com.velvinor.cloud;

/**
 * The fields follow Cloud_shelfdata's resId, resName, sortId and action columns. resType has no
 * column there.
 */
public class ShelfDataRecord {

    public String resId;

    public String resName;

    public String resType;

    public int sort;

    public String action;

}
