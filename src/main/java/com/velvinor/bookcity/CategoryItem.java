/*
 * Plain data for one category entry: name, links, description, display flags and sort order.
 */
package com.velvinor.bookcity;

public class CategoryItem {
    String name;
    String url;
    String iconUrl;
    String description;
    boolean selected;
    boolean hot;
    boolean newFlag;
    boolean visible;
    boolean enabled;
    boolean recommended;
    int sortOrder;
}
