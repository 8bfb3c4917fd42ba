/*
 * Drives the sync button by touch: pressing swaps its background, and releasing either warns that
 * a sync is already running or starts a manual sync through CloudSyncManager.
 */
package com.velvinor.bookcity;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velvinor.cloud.CloudSyncManager;
import com.umeng.a.a_2;

class ShelfSyncTouchListener implements View.OnTouchListener {
    final shujia shelf;

    ShelfSyncTouchListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs for every touch event, moves included, not only for completed taps.
        a_2.a(shelf, "BookShelf_Sync");
        int action = event.getAction();
        boolean allowed = true;

        if (action == MotionEvent.ACTION_DOWN) {
            shelf.syncButton.setBackgroundResource(R.drawable.loading2);
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            shelf.syncButton.setBackgroundResource(R.drawable.loading1);
            // loading1 must be an animation drawable, because the background is cast to
            // AnimationDrawable and kept in loadingAnim.
            shelf.loadingAnim = (AnimationDrawable) shelf.syncButton.getBackground();
            if (shelf.isSyncing()) {
                shelf.setLoading(true);
                Toast.makeText(shelf, "正在同步中", Toast.LENGTH_LONG).show();
            } else {
                CloudSyncManager.getInstance().startManualSync();
            }
        } else {
            // Returning false for other actions, such as moves, leaves them unconsumed.
            allowed = false;
        }
        return allowed;
    }
}
