package com.velvinor.bookcity;

/**
 * One chapter row. index points back into owner.chapters.
 */
class ChapterItem {

	final ChapterListManager owner;
	
	public int index;
	public int groupStart;
	public int expandState; // -2 = not yet checked, 0 = check passed, -1 = check failed
	public int groupId;
	public String title;
	public String chapterId;
	
	ChapterItem(ChapterListManager owner) {
		this.owner = owner;
	}
}
