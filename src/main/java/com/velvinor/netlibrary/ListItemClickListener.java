/*
 * On a tap, checks the tapped row (it never unchecks one), scrolls to it, copies the row's value
 * under friendList.nameKey into nameText and invalidates the list so the row redraws.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final FriendList friendList;

	ListItemClickListener(FriendList friendlist) {
		super();
		friendList = friendlist;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		friendList.friendAdapter.setItemChecked(pos, true);
		friendList.friendListView.setSelection(pos);

		Map<String, Object> map = (Map<String, Object>) friendList.friendAdapter.data
				.get(pos);
		String str = (String) map.get(friendList.nameKey);
		friendList.nameText.setText(str);

		friendList.friendListView.invalidate();
	}
}
