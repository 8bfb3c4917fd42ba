/*
 * Flat adapter that turns ChapterListManager's chapters into ChapterItem rows, each drawn with a
 * title color, a click action and a position-based background. Purchase state is looked up lazily
 * when a row is first drawn and cached in its item. reload rebuilds every item, so the cached
 * results are dropped and checked again.
 */
package com.velvinor.bookcity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.charge.ChargePrefs;
import com.velvinor.sunshinereader.logo.BookItem;

import java.util.ArrayList;
import java.util.List;

class ChapterAdapter extends BaseAdapter {
	
	final ChapterListManager owner;
	
	private List items = null;
	
	public ChapterAdapter(ChapterListManager owner) {
		this.owner = owner;
		buildItems();
	}
	
	public void buildItems() {
		this.items = new ArrayList();
		
		for(int i=0; i<owner.chapters.size(); i++) {
			BookItem bookItem = (BookItem)(owner.chapters.get(i));
			ChapterItem child = new ChapterItem(owner);
			child.index = i;
			// Grouping fields are fixed because this list has no sections. The BookItem author
			// field becomes the shown title and its title field becomes the chapter id.
			child.groupStart = 0;
			child.expandState = -2;
			child.groupId = 0;
			child.title = bookItem.author;
			child.chapterId = bookItem.title;
			this.items.add(child);
		}
		
		
	}
	
	public void reload() {
		buildItems();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			convertView = owner.inflater.inflate(R.layout.chapter_list_item_detail, null);
		}
		
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.layout2);
		TextView title = (TextView)convertView.findViewById(R.id.detail_title);
		
		ChapterItem child = (ChapterItem)this.items.get(position);
		title.setText(child.title);
		
		// Only an unchecked item triggers checkPurchase, and the answer stays in expandState for
		// later binds of the same row.
		if(-2==child.expandState) {
			child.expandState = (owner.checkPurchase(owner.bookId, child.chapterId) ? 0 : -1);
		}
		
		boolean canJump = (child.expandState==0);
		// A purchased chapter jumps into the reader only if ChargePrefs also has the flag for this
		// book and chapter. Every other row gets ChapterClickListener with group -1.
		if(canJump) {
			ChargePrefs prefs = ChargePrefs.getInstance();
			canJump = prefs.isFlagSet(owner.context, owner.bookId, child.chapterId);
		}
		if(canJump) {
			title.setTextColor(Color.BLACK);
			layout.setOnClickListener(new JumpClickListener(owner,child.chapterId));
		} else {
			title.setTextColor(0xff4d8016);
			layout.setOnClickListener(new ChapterClickListener(owner,-1,child.chapterId));
		}
		
		// A lone row takes the collapsed background. Otherwise the first row gets the top
		// background, the last row the last one and the rest the middle one.
		if(position==0) {
			if(getCount()==1) {
				layout.setBackgroundResource(R.drawable.chapter_list_collapse);
			} else {
				layout.setBackgroundResource(R.drawable.chapter_list_top_bg);
			}
		} else if(position==getCount()-1) {
			layout.setBackgroundResource(R.drawable.detail_common_last_bg);
		} else {
			layout.setBackgroundResource(R.drawable.chapter_list_middle_bg);
		}
		
		return convertView;
	}
}
