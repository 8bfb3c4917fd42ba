/*
 * Toggles the check mark of a tapped friend row and records the new state in the friend adapter
 * under the row's position.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

class FriendListItemClickListener implements AdapterView.OnItemClickListener {
    final FriendList friendList;

    FriendListItemClickListener(FriendList friendList2) {
        this.friendList = friendList2;
    }

    public void onItemClick(AdapterView<?> parent, View view, int which, long entryID) {
        CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.itemcheckedtextview);
        // The toggle runs before the state is read, so the adapter receives the value after the
        // tap, e.g. an unchecked row is stored as true.
        ctv.toggle();
        this.friendList.friendAdapter.setItemChecked(which, Boolean.valueOf(ctv.isChecked()));
    }
}
