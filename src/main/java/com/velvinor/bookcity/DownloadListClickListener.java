/*
 * Closes the menu dialog and opens bookdownloadlist for the selected book, with isend and
 * updateChapterList set true and the book id taken from owner.bookRecords at owner.selectedPos.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DownloadListClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    DownloadListClickListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        Intent intent = new Intent();
        intent.setClass(owner, bookdownloadlist.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing bookdownloadlist in the
        // task.
        intent.setFlags(67108864);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isend", true);
        bundle.putBoolean("updateChapterList", true);
        bundle.putString("bookid", owner.bookRecords[owner.selectedPos].bookId);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
