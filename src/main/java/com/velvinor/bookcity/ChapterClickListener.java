/*
 * Click handler for one chapter row: stores the row's chapter id and position on the shared
 * ChapterListManager, then starts a download ordering "all" when feeType is 1, else the position
 * as text, e.g. position 7 gives "7".
 */
package com.velvinor.bookcity;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {

    final ChapterListManager chapterListManager;
    int position;
    String chapterId;

    public ChapterClickListener(ChapterListManager chapterListManager, int position, String chapterId) {
        this.chapterListManager = chapterListManager;
        this.position = position;
        this.chapterId = chapterId;
    }

    @Override
    public void onClick(View v) {
        chapterListManager.pendingChapterId = chapterId;
        chapterListManager.clickedIndex = position;
        // fee type show different download option
        String order = chapterListManager.feeType == 1 ? "all" : position + "";
        chapterListManager.startDownload(order);
    }

}
