/*
 * Handles main-thread messages for FriendList. what 1 carries the raw reply to the label request,
 * what 2 signals that UpdateThread has prepared the items, and what 3 carries a status reply after
 * which the friend list is requested again. A reply is only parsed when arg1 is 1 and obj holds
 * bytes; otherwise a fixed failure toast is shown. Any exception thrown while handling is printed
 * and swallowed.
 */
package com.velvinor.netlibrary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.SimpleResult;
import com.velvinor.sunshinereader.logo.TagInfo;
import com.velvinor.user.DialogUtil;

class FriendListHandler extends Handler {
	final FriendList friendList;

	FriendListHandler(FriendList friendlist) {
		super();
		friendList = friendlist;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			TagInfo tagInfo;
			SimpleResult result;
			switch (msg.what) {
			case 1:
				DialogUtil.progressDialog.dismiss();
				if (msg.arg1 == 1 && msg.obj != null) {
					String labels = new String((byte[]) msg.obj);
					tagInfo = ServerApi.parseNoNetSpaceUsers(labels);
					// An id of 1 means success: labels open the list with every row checked, and
					// an empty result shows tagInfo.name and closes the screen.
					if (tagInfo != null && tagInfo.id == 1) {
						if (tagInfo.labels != null && tagInfo.labels.length > 0) {
							friendList.checkAll = 1;
							friendList.showLabels(tagInfo.labels);
						} else {
							Toast.makeText(friendList, tagInfo.name, Toast.LENGTH_SHORT).show();
							friendList.finish();
						}
					} else if (tagInfo != null) {
						Toast.makeText(friendList, tagInfo.name, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(friendList, "联网失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(friendList, "联网失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				friendList.loadingDialog.dismiss();
				friendList.showItems((String[]) msg.obj);
				// Clearing the reference records that no update thread is running any more.
				friendList.updateThread = null;
				break;

			case 3:
				DialogUtil.progressDialog.dismiss();
				if (msg.arg1 == 1 && msg.obj != null) {
					result = ServerApi.parseStatusResult(
							new String((byte[]) msg.obj));
					if (result != null && result.code == 1) {
						// Setting checkAll to 1 makes the adapter built for the reloaded list
						// check every row.
						friendList.checkAll = 1;
						friendList.requestFriends(friendList.reloadParam, null);
					} else if (result != null) {
						Toast.makeText(friendList, result.message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(friendList, "联网失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(friendList, "联网失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
