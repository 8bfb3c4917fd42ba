/*
 * Holds one chapter group's state, which ChapterListAdapter sets while building, drawing and
 * toggling groups.
 */
package com.velvinor.bookcity;

class GroupInfo {
	
	final ChapterListManager owner;
	
	int groupKey;
	int firstIndex;
	boolean expanded;
	int height;
	
	GroupInfo(ChapterListManager owner) {
		this.owner = owner;
	}
}
