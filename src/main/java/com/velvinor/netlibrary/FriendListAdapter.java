/*
 * A list adapter for a checkable friend list that tracks each row's checked flag in three places:
 * a per-position map used when drawing, a list of selected positions and a list of the selected
 * rows' values under friendList.idKey. The constructor checks every row when friendList.checkAll
 * is 1 and unchecks all rows otherwise. Click handlers then change rows through setItemChecked,
 * and getSelectedNames exposes the ids of the checked rows. getView reuses or inflates
 * friend_list_item2 and shows the row's value under friendList.nameKey.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FriendListAdapter extends SimpleAdapter {
	final FriendList friendList;
	LayoutInflater inflater;
	List<Map<String, Object>> data;
	private List<Integer> selectedPositions;
	private List<String> selectedNames = new ArrayList<String>();
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public List<String> getSelectedNames() {
		return selectedNames;
	}

	/**
	 * Any earlier entry for the position is removed before it is re-added, so each position
	 * appears at most once in both lists. For example, checking row 2 twice leaves one entry, and
	 * unchecking it afterwards removes its id.
	 */
	public void setItemChecked(int position, Boolean isChecked) {
		checkedStates.put(position, isChecked);
		if (selectedPositions.contains(position)) {
			selectedPositions.remove(Integer.valueOf(position));
			selectedNames.remove((String) ((Map<String, Object>) data
					.get(position)).get(friendList.idKey));
		}
		if (isChecked) {
			selectedPositions.add(position);
			selectedNames
					.add((String) ((Map<String, Object>) data.get(position))
							.get(friendList.idKey));

		}
	}

	public FriendListAdapter(FriendList friendlist, Context context,
			List<? extends Map<String, ?>> list, int layoutId,
			String[] fromStrings, int[] toIntegers) {
		super(context, list, layoutId, fromStrings, toIntegers);
		friendList = friendlist;
		inflater = LayoutInflater.from(context);
		// The cast lets rows be read as Map<String, Object> in setItemChecked and getView.
		data = (List<Map<String, Object>>) list;
		selectedPositions = new ArrayList<Integer>();

		for (int i = 0; i < list.size(); i++) {
			if (friendList.checkAll == 1)
				setItemChecked(i, true);
			else
				setItemChecked(i, false);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row map; callers read rows through data instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.friend_list_item2, null);
		}

		CheckedTextView allinperson = (CheckedTextView) view
				.findViewById(R.id.itemcheckedtextview);
		// The constructor gives every row an entry in checkedStates, so this unboxing finds a
		// value for each of those positions.
		allinperson.setChecked((Boolean) checkedStates.get(pos));
		Map<String, Object> map = (Map<String, Object>) data.get(pos);
		String str = (String) map.get(friendList.nameKey);
		allinperson.setText(str);

		return view;
	}

}
