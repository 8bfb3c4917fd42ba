/*
 * Expandable adapter that splits ChapterListManager's chapters into groups, one per run of
 * consecutive chapters with the same score, and draws group headers and chapter rows. buildGroups
 * fills the parallel lists groups and childrenByGroup, which every getter indexes by group
 * position. Purchase state is checked lazily and cached per ChapterItem by whichever of
 * getChildView or getGroupView reaches it first. GroupToggleListener reports expansion through
 * setGroupExpanded.
 */
package com.velvinor.bookcity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvinor.charge.ChargePrefs;
import com.velvinor.sunshinereader.logo.BookItem;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseExpandableListAdapter {

	// 内部成员
	final ChapterListManager owner;
	
	// 数据
	List<GroupInfo> groups;
	/**
	 * Parallel to groups: entry k holds group k's ChapterItems in chapter order.
	 */
	List<List<ChapterItem>> childrenByGroup;
	
	// 选择
	public int selectedGroup=0, selectedChild=0;
	
	public ChapterListAdapter(ChapterListManager owner) {
		this.owner = owner;
		buildGroups();
	}
	
	private void buildGroups() {
		// With no chapters, or with feeType 1, nothing is built and both lists keep their earlier
		// values, which are null before any build.
		if(owner.chapters==null||owner.feeType==1) {
			return;
		}
		
		groups = new ArrayList<GroupInfo>();
		childrenByGroup = new ArrayList<List<ChapterItem>>();
		
		int groupId = -1;
		int groupStart = -1;
		GroupInfo group = null;
		List<ChapterItem> children = null;
		for(int i=0; i<owner.chapters.size(); i++) {
			BookItem bookItem = (BookItem) owner.chapters.get(i);
			// A new group starts whenever the score differs from the previous chapter's, so order
			// matters: scores 0,0,1,1,0 give three groups keyed 0, 1 and 0. A groupId of -1 means
			// no group is open yet.
			if(groupId != bookItem.score) {
				// Stores the finished group before opening the next one; the final group is stored
				// after the loop.
				if(groupId != -1) {
					 group.height = (int)-1;
					 groups.add(group);
					 childrenByGroup.add(children);
				}
				groupId = bookItem.score;
				group = new GroupInfo(owner);
				group.groupKey = groupId;
				group.firstIndex = i;
				group.expanded = false;
				children = new ArrayList<ChapterItem>();
				groupStart = i;
			}
			
			ChapterItem child = new ChapterItem(owner);
			child.expandState = -2;
			child.groupId = groupId;
			// groupStart is the index where this child's group begins: in a group starting at
			// chapter 10, the fourth child has index 13 and groupStart 10.
			child.groupStart = groupStart;
			child.index = i;
			child.title = bookItem.author;
			child.chapterId = bookItem.title;
			children.add(child);
		}
		if(group!=null) {
			group.height = (int)-1;
			groups.add(group);
			childrenByGroup.add(children);
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childrenByGroup.get(groupPosition).get(childPosition);
	}
	
	/**
	 * Selects the last child of the last group, so there must be at least one group.
	 */
	public void selectLast() {
		selectedGroup = groups.size()-1;
		selectedChild = childrenByGroup.get(childrenByGroup.size()-1).size()-1;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Only records the flag that getGroupView uses for the header style, then refreshes. It does
	 * not touch the list view's own expansion.
	 */
	public void setGroupExpanded(int position, boolean expand) {
		if(groups==null) {
			return;
		}
		if(position>=groups.size()) {
			return;
		}
		GroupInfo group = groups.get(position);
		group.expanded = expand;
		groups.set(position, group);
		
		notifyChanged();
	}
	
	/**
	 * Finds the chapter whose BookItem title equals title and stores its group and child position.
	 * The break leaves only the inner loop, so later groups are still scanned and a later match
	 * replaces an earlier one. With no match the selection stays as it was.
	 */
	public void selectByTitle(String title) {
		if(title==null) {
			return;
		}
		if(this.childrenByGroup==null) {
			return;
		}
		if(this.childrenByGroup.size()<=0) {
			return;
		}
		
		for(int i=0; i<this.childrenByGroup.size(); i++) {
			List<ChapterItem> children = this.childrenByGroup.get(i);
			for(int j=0; j<children.size(); j++) {
				ChapterItem child = children.get(j);
				BookItem bookItem = (BookItem) owner.chapters.get(child.index);
				if(title.equals(bookItem.title)) {
					selectedGroup = i;
					selectedChild = j;
					break;
				}
			}
		}
	}
	
	public void reload() {
		buildGroups();
		notifyChanged();
	}
	
	public void notifyChanged() {
		this.notifyDataSetChanged();
	}
	
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		if(convertView==null) {
			convertView = owner.inflater.inflate(R.layout.chapter_list_item_detail, null);
		}
		
		LinearLayout layout1 = (LinearLayout)convertView.findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout)convertView.findViewById(R.id.layout2);
		TextView title = (TextView)convertView.findViewById(R.id.detail_title);
		
		List<ChapterItem> children = this.childrenByGroup.get(groupPosition);
		ChapterItem child = children.get(childPosition);
		
		title.setText(child.title);
		
		if(-2==child.expandState) {
			child.expandState = (owner.checkPurchase(owner.bookId, child.chapterId) ? 0 : -1);
		}
		
		// A row jumps into the reader only when it is purchased and flagged in ChargePrefs. Other
		// rows get ChapterClickListener with the child's group key.
		boolean canJump = (child.expandState==0);
		if(canJump) {
			ChargePrefs prefs = ChargePrefs.getInstance();
			canJump = prefs.isFlagSet(owner.context, owner.bookId, child.chapterId);
		}
		if(canJump) {
			title.setTextColor(Color.BLACK);
			layout2.setOnClickListener(new JumpClickListener(owner,child.chapterId));
		} else {
			title.setTextColor(0xff4d8016);
			layout2.setOnClickListener(new ChapterClickListener(owner,child.groupId,child.chapterId));
		}
		
		// Only the last child gets a fixed 40dp outer height and the closing background. At
		// density 1.5 that height is (int)(40*1.5+0.5) = 60 pixels.
		if(!isLastChild) {
			layout1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout2.setBackgroundResource(R.drawable.detail_common_bg);
		} else {
			int height = (int)(40*owner.density+0.5f);
			layout1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height));
			layout2.setBackgroundResource(R.drawable.detail_common_last_bg);
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		List<ChapterItem> children = this.childrenByGroup.get(groupPosition);
		return children.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if(convertView==null) {
			convertView = owner.inflater.inflate(R.layout.chapter_list_item_group, null);
		}
		
		LinearLayout layout1 = (LinearLayout)convertView.findViewById(R.id.group_layout1);
		RelativeLayout layout2 = (RelativeLayout)convertView.findViewById(R.id.group_layout2);
		TextView title = (TextView)convertView.findViewById(R.id.group_title);
		Button expand = (Button)convertView.findViewById(R.id.group_expand);
		Button pay = (Button)convertView.findViewById(R.id.group_pay);
		pay.setVisibility(View.INVISIBLE);
		
		GroupInfo group = groups.get(groupPosition);
		List<ChapterItem> children = childrenByGroup.get(groupPosition);
		
		// The header shows the one-based part number and the chapter count: groupKey 2 with 15
		// children reads as part 3 with 15 chapters.
		title.setText("第"+(group.groupKey+1)+"部分"+"  共"+children.size()+"章");
		
		// Expanded headers wrap their content; collapsed ones get a fixed 60dp height and the
		// collapsed background.
		if(group.expanded) {
			expand.setText("收起");
			expand.setBackgroundResource(R.drawable.group_collapse);
			layout1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout2.setBackgroundResource(R.drawable.chapter_list_expand);
		} else {
			expand.setText("展开");
			expand.setBackgroundResource(R.drawable.group_expand);
			int height = (int)(60*owner.density+0.5f);
			layout1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height));
			layout2.setBackgroundResource(R.drawable.chapter_list_collapse);
		}
		
		// Listeners are reattached on every bind because a recycled convertView may have belonged
		// to another group position.
		layout1.setOnClickListener(new GroupToggleListener(owner,expand,groupPosition));
		expand.setOnClickListener(new GroupToggleListener(owner,expand,groupPosition));
		
		// -1 marks a group without any unpurchased chapter
		group.height = LayoutParams.FILL_PARENT;
		// Adds the rating of each chapter whose purchase check failed into group.height, replacing
		// the FILL_PARENT value with 0 at the first such chapter. Failing chapters rated 3 and 5
		// leave height 8.
		for(ChapterItem child : children) {
			if(-2==child.expandState) {
				child.expandState = (owner.checkPurchase(owner.bookId, child.chapterId) ? 0 : -1);
			}
			if(-1==child.expandState) {
				int height = (group.height==LayoutParams.FILL_PARENT ? 0 : group.height);
				height += ((BookItem) owner.chapters.get(child.index)).rating;
				group.height = height;
			}
		}
		pay.setBackgroundDrawable(null);
		pay.setText("");
		
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
