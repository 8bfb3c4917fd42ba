/*
 * Toggles one group of the manager's expandable list. It reads the group's current state, expands
 * or collapses it and relabels the button. It then mirrors the new state into the adapter so that
 * getGroupView draws the matching header.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

class GroupToggleListener implements OnClickListener {
	
	final ChapterListManager owner;
	Button button;
	int groupIndex;
	
	public GroupToggleListener(ChapterListManager owner, Button button, int groupIndex) {
		this.owner = owner;
		this.button = button;
		this.groupIndex=groupIndex;
	}

	public void onClick(View v) {
		if(owner.expandableList==null) {
			return;
		}

		boolean expand = false;
		if(owner.expandableList.isGroupExpanded(groupIndex)) {
			owner.expandableList.collapseGroup(groupIndex);
			expand = false;
			button.setText("展开");
		} else {
			owner.expandableList.expandGroup(groupIndex);
			expand = true;
			button.setText("收起");
		}
		
		if(owner.expandableAdapter!=null) {
			owner.expandableAdapter.setGroupExpanded(groupIndex, expand);			
		}
	}
}
