package com.velvinor.user;

class PayItem {

    final Pay owner;
    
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
