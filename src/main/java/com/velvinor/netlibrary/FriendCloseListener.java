/*
 * Click handler that closes the friend list screen by calling finish on it.
 */
package com.velvinor.netlibrary;

import android.view.View;

class FriendCloseListener implements View.OnClickListener {
    final FriendList friendList;

    FriendCloseListener(FriendList friendList) {
        this.friendList = friendList;
    }

    public void onClick(View v) {
        this.friendList.finish();
    }
}
