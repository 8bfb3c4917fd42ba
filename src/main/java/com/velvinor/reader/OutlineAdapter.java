/*
 * Lists chapter titles for the TOC: for PDFs the outline from MuPDFActivity.core, for other books
 * the chapter list from ReaderActivity.instance. Both lists are stored on the activity, and the
 * count, title and row methods pick between them by isPdf.
 */
package com.velvinor.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverel.mupdf.MuPDFActivity;

public final class OutlineAdapter extends BaseAdapter {
	final TOCActivity activity;

	OutlineAdapter(TOCActivity tOCActivity) {
		activity = tOCActivity;
		if (tOCActivity.isPdf) {
			// A null outline is allowed; getCount then reports 0.
			tOCActivity.outlineItems = MuPDFActivity.core.getOutline();
		} else if (ReaderActivity.instance != null) {
			tOCActivity.chapters = ReaderActivity.instance.getChapters();
		}
	}

	/**
	 * Takes the reader's chapter list again, e.g. after chapters were bought and downloaded.
	 */
	public void refresh() {
		if (!activity.isPdf && ReaderActivity.instance != null) {
			activity.chapters = ReaderActivity.instance.getChapters();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		// Non-PDF mode has no null check, so chapters must be set before the list lays out.
		return activity.isPdf ? activity.outlineItems == null ? 0 : activity.outlineItems.length : activity.chapters.size();
	}

	public Object getItem(int i) {
		return getTitle(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public String getTitle(int i) {
		return activity.isPdf ? activity.outlineItems == null ? null : activity.outlineItems[i].title : activity.chapters.get(i).title;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		LinearLayout linearLayout;
		TextView textView;
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_two_line, viewGroup, false);
		}
		linearLayout = (LinearLayout) view.findViewById(R.id.bg);
		textView = (TextView) view.findViewById(R.id.outline_title);
		textView.setText(getTitle(i));
		// -16777216 is 0xFF000000, opaque black as an ARGB int.
		textView.setTextColor(-16777216);
		// Same placement rule as the other TOC lists, except the first of several rows uses
		// button_start.
		if (i == 0) {
			if (getCount() == 1) {
				linearLayout.setBackgroundResource(R.drawable.button_one_line);
			} else {
				linearLayout.setBackgroundResource(R.drawable.button_start);
			}
		} else if (i == getCount() - 1) {
			linearLayout.setBackgroundResource(R.drawable.button_last);
		} else {
			linearLayout.setBackgroundResource(R.drawable.button_middle);
		}
		return view;
	}
}
