/*
 * Shares content with the friends selected in the friend list, or shows a message when none is
 * selected.
 */
package com.velvinor.netlibrary;

import android.view.View;

import java.util.List;

class FriendShareListener implements View.OnClickListener {
    final FriendList friendList;

    FriendShareListener(FriendList friendList2) {
        this.friendList = friendList2;
    }

    public void onClick(View v) {
        List<String> checkedTrue = this.friendList.friendAdapter.getSelectedNames();
        if (checkedTrue.isEmpty()) {
            // With no friend selected a message asks the user to pick at least one, and nothing is
            // shared.
            FriendList.showMessage(this.friendList, "返回", "对不起，至少选择一位好友进行分享。");
            return;
        }
        String[] IDs = new String[checkedTrue.size()];
        checkedTrue.toArray(IDs);
        // The previous share result is cleared before shareTo so no earlier result is mistaken for
        // this share's.
        this.friendList.shareResult = null;
        this.friendList.shareTo(IDs, this.friendList.shareContent);
    }
}
