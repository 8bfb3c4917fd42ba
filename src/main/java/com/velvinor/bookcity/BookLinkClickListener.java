/*
 * Opens the detail screen for another book. It starts bookinfo with only that book's id as
 * "bookid", then finishes the current bookinfo activity.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class BookLinkClickListener implements View.OnClickListener {
    final BookLinkFactory factory;

    BookLinkClickListener(BookLinkFactory fact) {
        factory = fact;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(factory.bookInfo, bookinfo.class);
        intent.setFlags(67108864);
        Bundle bundle = new Bundle();
        bundle.putString("bookid", factory.bookId);
        intent.putExtras(bundle);
        factory.bookInfo.startActivity(intent);
        factory.bookInfo.finish();
    }
}
