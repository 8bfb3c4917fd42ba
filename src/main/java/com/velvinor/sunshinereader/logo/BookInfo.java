package com.velvinor.sunshinereader.logo;

import java.io.Serializable;

/**
 * One book as the server describes it (ServerApi.parseBookPage / parseBookDetail) and as the
 * screens pass it on in intents. Field names follow the server's JSON keys.
 */
public class BookInfo implements Serializable {
    public String bookName;
    public String bookAuthor;
    public String bookId;
    public String bookCategory;
    public String categoryId;
    public String category;
    public String summary;
    public int starLevel;
    public String previewUrl;
    public String updateTime;
    public String copyRight;
    public String incipit;
    public int packSum;
    public String lastChapterName;
    public String fee;
    public int feeType;
    public int downNum;
    public int ticketsNum;
    public String status;
    public int commentSize;
    public String comments;
    public String recommendId;
    public String chapterMd5;
    public String[] similarBookIds;
    public String[] similarBookNames;
    public String[] similarPreviewUrls;
    public String[] similarAuthors;
    public String[] similarCategories;
    public String[] similarStatuses;
    public String[] similarStarLevels;
    public String[] similarIncipits;
    public int[] similarCommentSizes;
    public int[] similarDownNums;
    public int[] similarTicketsNums;
    public String[] similarFees;
}
