/*
 * Searches the friend list for the first name containing the typed text, ignoring case, then
 * scrolls to that row and marks it checked.
 */
package com.velvinor.netlibrary;

import android.view.View;

import java.util.Iterator;
import java.util.Map;

class FriendSearchListener implements View.OnClickListener {
    final FriendList friendList;

    FriendSearchListener(FriendList friendList) {
        this.friendList = friendList;
    }

    public void onClick(View v) {
        // Trimmed and lowercased so, e.g., " Ann " matches the name "joANNa"; an empty key or
        // missing data ends the click with no change.
        String key = this.friendList.searchInput.getText().toString().trim().toLowerCase();
        if (key.length() > 0 && this.friendList.friendAdapter.data != null) {
            // The iterator only counts the entries; each entry is read by index i, and must hold a
            // String under nameKey.
            Iterator iterator = this.friendList.friendAdapter.data.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                iterator.next();
                if (((String) ((Map) this.friendList.friendAdapter.data.get(i)).get(this.friendList.nameKey)).toLowerCase().indexOf(key) != -1) {
                    // Only the first match is used: it is scrolled to, checked, the visible rows
                    // are redrawn to show the check, and the method returns.
                    this.friendList.friendListView.setSelection(i);
                    this.friendList.friendAdapter.setItemChecked(i, Boolean.valueOf(true));
                    this.friendList.friendListView.invalidateViews();
                    return;
                }
                i++;
            }
        }
    }
}
