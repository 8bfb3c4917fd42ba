/*
 * Clickable span on the book detail screen that opens bookinfo_fenlei with the current book's
 * categoryId as "classid" and bookCategory as "classname".
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

class CategorySpan extends ClickableSpan {
    final bookinfo bookInfo;
    private String label;

    CategorySpan(bookinfo bookInfo, String label) {
        this.bookInfo = bookInfo;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(bookInfo, bookinfo_fenlei.class);
        intent.setFlags(67108864);
        Bundle bundle = new Bundle();
        // Both values are read from bookInfo.bookInfo at click time, so they reflect whichever
        // book is bound when tapped.
        bundle.putString("classid", bookInfo.bookInfo.categoryId);
        bundle.putString("classname", bookInfo.bookInfo.bookCategory);
        intent.putExtras(bundle);
        bookInfo.startActivity(intent);
    }
}
