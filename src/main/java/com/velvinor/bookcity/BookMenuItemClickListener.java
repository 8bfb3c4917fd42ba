/*
 * Dispatches a choice from the book menu popup. The popup is closed first, then the tapped row
 * picks an action on the shujia activity. For row 1, the menu type fixed at construction picks
 * which ClientToWeb page opens: the book's comments, the community page or notes.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velvinor.webview.ClientToWeb;

class BookMenuItemClickListener implements AdapterView.OnItemClickListener {
    final shujia owner;
    final PopupWindow window;
    /**
     * Menu type given at construction; only 0, 1, 9 and 10 make row 1 open a page, and any other
     * value leaves row 1 doing nothing.
     */
    final int menuType;

    BookMenuItemClickListener(shujia app, PopupWindow popupWindow, int i) {
        owner = app;
        window = popupWindow;
        menuType = i;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int which, long id) {
        // Dismissed before acting, so the popup is gone even if an action below starts another
        // screen or throws.
        window.dismiss();
        // Positions 0 to 4 act on owner.selectedPos, which must be set before the popup opens.
        // Other positions do nothing.
        switch(which) {
            case 0:
                owner.pinBookToTop(owner.bookRecords[owner.selectedPos].recordId);
                break;
            case 1:
                switch(menuType) {
                    // Only type 0 passes a book id, so comments open for the selected book; the
                    // community and note pages get just the type extra.
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra("type", "moreComment");
                        intent.putExtra("bookid", owner.bookRecords[owner.selectedPos].bookId);
                        intent.setClass(owner, ClientToWeb.class);
                        owner.startActivity(intent);
                        break;
                    case 1:
                    case 10:
                        intent = new Intent();
                        intent.putExtra("type", "community");
                        intent.setClass(owner, ClientToWeb.class);
                        owner.startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent();
                        intent.putExtra("type", "note");
                        intent.setClass(owner, ClientToWeb.class);
                        owner.startActivity(intent);
                        break;
                }
                break;
            case 2:
                owner.shareBook(owner.selectedPos);
                break;
            case 3:
                owner.openDownloadList(owner.selectedPos);
                break;
            case 4:
                owner.onDeleteBook(owner.selectedPos);
                break;
        }
    }
}
