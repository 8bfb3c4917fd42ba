package com.velvinor.cloud;

/**
 * The fields follow Cloud_shelfdata's resId, resName, sortId, action and path columns, written
 * and read crossed: the path field holds the action column ("add", "del", "fav", "import") and
 * the action field the path column. resType has no column there.
 */
public class ShelfDataRecord {

    public String resId;

    public String resName;

    public String resType;

    public int sortId;

    public String path;

    public String action;

    /** The sort key ListSorter reads by name. */
    public int getsortId() {
        return sortId;
    }

}
