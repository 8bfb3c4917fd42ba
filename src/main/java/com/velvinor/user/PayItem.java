package com.velvinor.user;

class PayItem {

    final Pay owner;
    
    // One pay method of the pay list: id is what the billing screen is started with ("valrifen-<n>",
    // "alipay", "prepaid_card", ...), type and channel its kind, bonus the promotion's extra coins
    // and iconResId the icon shown in the channel grid.
    String id = "";
    String name = "";
    String type = "";
    String channel = "";
    int bonus = 0;
    int iconResId = 0;
    
    String title;
    String author;
    String coverUrl;
    String summary;
    
    int pageIndex;
    int pageCount;
    int pageSize;
    
    /**
     * Strings start empty and page values start at zero, so no field is null right after
     * construction.
     */
    PayItem(Pay activity) {
        this.owner = activity;
        
        this.title = "";
        this.author = "";
        this.coverUrl = "";
        this.summary = "";
        
        this.pageIndex = 0;
        this.pageCount = 0;
        this.pageSize = 0;
    }

}
