/*
 * When the book menu popup closes, clears the menu-shown state on the static shujia_new.instance,
 * and does nothing if no instance exists.
 */
package com.velvinor.bookcity;

import android.widget.PopupWindow;

class BookMenuDismissListener implements PopupWindow.OnDismissListener {
    final shujia owner;

    BookMenuDismissListener(shujia app) {
        owner = app;
    }

    @Override
    public void onDismiss() {
        if(shujia_new.instance != null) {
            shujia_new.instance.setMenuShown(false);
        }
    }
}
