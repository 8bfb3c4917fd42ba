package com.velvinor.bookcity;

import android.view.ViewTreeObserver;

class BookListWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final bookdownloadlist activity;

    BookListWidthPreDrawListener(bookdownloadlist activity) {
        this.activity = activity;
    }

    // Measures the action button once, before the first draw, and then lays out the title.
    @Override
    public boolean onPreDraw() {
        // layoutReady makes the measurement happen once. The listener stays registered, so this
        // check repeats before every draw, and returning true never blocks one.
        if (!activity.layoutReady) {
            activity.leftWidth = activity.actionButton.getMeasuredWidth();
            activity.layoutReady = true;
            activity.updateTitleWidth();
        }
        return true;
    }
}
