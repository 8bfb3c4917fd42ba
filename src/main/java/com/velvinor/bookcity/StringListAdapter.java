/*
 * Shows an array of labels as centered black 16sp TextViews, each as wide as the first tab button.
 * getView builds a new TextView on every call instead of reusing the given view, and getItem and
 * getItemId return null and 0, so callers work from the position.
 */
package com.velvinor.bookcity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class StringListAdapter extends BaseAdapter {
	final ClassificationRank rank;
	String[] labels;

	public StringListAdapter(ClassificationRank rank, String[] labels) {
		super();
		this.rank = rank;
		this.labels = labels;
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		TextView tv = new TextView(rank);
		tv.setText(labels[pos]);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16.0f);
		tv.setWidth(rank.tabButtons[0].getWidth());
		tv.setGravity(Gravity.CENTER);
		// 首、尾、中间项使用不同的背景
		if (getCount() == 1) {
			tv.setBackgroundResource(2130837608);
		} else {
			if (pos == 0) {
				tv.setBackgroundResource(2130837608);
			} else if (pos == getCount() - 1) {
				tv.setBackgroundResource(2130837602);
			} else {
				tv.setBackgroundResource(2130837605);
			}
		}
		return tv;
	}
}
