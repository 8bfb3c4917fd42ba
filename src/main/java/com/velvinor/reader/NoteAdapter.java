/*
 * Backs the note list in TOCActivity from the activity's notes field, which the constructor loads.
 * There is no add row, so list positions are note indexes throughout. A tap jumps the reader to
 * the note and closes the TOC; a long press relabels the shared dialog for notes and stores the
 * index for the open and delete listeners.
 */
package com.velvinor.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.readeriyd.Bookmark;

import java.text.DecimalFormat;

final class NoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final TOCActivity activity;

	NoteAdapter(TOCActivity tOCActivity, ListView listView) {
		activity = tOCActivity;
		tOCActivity.notes = tOCActivity.loadNotes();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final int getCount() {
		// No extra row: the count equals the number of notes.
		return activity.notes.size();
	}

	public final Bookmark getNote(int i) {
		// Negative positions give null; others index notes directly.
		return i >= 0 ? activity.notes.get(i) : null;
	}

	public Object getItem(int i) {
		return getNote(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ImageView imageView;
		TextView textView;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_toc, viewGroup, false);
		}
		imageView = (ImageView) view.findViewById(R.id.icon);
		textView = (TextView) view.findViewById(R.id.title);
		textView2 = (TextView) view.findViewById(R.id.chapter_title);
		textView3 = (TextView) view.findViewById(R.id.percentage);
		textView4 = (TextView) view.findViewById(R.id.summary);
		textView5 = (TextView) view.findViewById(R.id.note);
		Bookmark note = getNote(i);
		// Background by place: a single note gets the one-line shape, the first of several the
		// header, the final row the closing shape, the rest the middle shape.
		if (i == 0) {
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.button_one_line);
			} else {
				view.setBackgroundResource(R.drawable.button_header);
			}
		} else if (i == getCount() - 1) {
			view.setBackgroundResource(R.drawable.button_last);
		} else {
			view.setBackgroundResource(R.drawable.button_middle_toc);
		}
		// Each optional view's visibility is set on every call, since rows may be recycled from
		// other positions.
		imageView.setVisibility(View.GONE);
		textView.setText(note.chapterTitle);
		textView.setVisibility(View.VISIBLE);
		// Same float percentage as bookmark rows, e.g. position 250 of 1000 shows 25.00%.
		textView3.setText(new DecimalFormat("##0.00").format((float) note.position / note.totalLength * 100.0f) + "%");
		textView3.setVisibility(View.VISIBLE);
		textView2.setVisibility(View.GONE);
		textView4.setVisibility(View.VISIBLE);
		textView4.setText(note.dateText);
		// remark must be non-null; an empty remark hides the note line, otherwise it shows after a
		// fixed prefix.
		if (note.remark.length() != 0) {
			textView5.setVisibility(View.VISIBLE);
			textView5.setText("\u6ce8\uff1a" + note.remark);
		} else {
			textView5.setVisibility(View.GONE);
		}
		return view;
	}

	public final boolean isEnabled(int i) {
		return true;
	}

	public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
		Bookmark note = getNote(i);
		ReaderActivity.instance.jumpToBookmark(note);
		TOCActivity.instance.finish();
	}

	/**
	 * Returning true consumes the press, so no tap follows it.
	 */
	public boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
		activity.openLabel.setText("\u6253\u5f00\u7b14\u8bb0");
		activity.deleteLabel.setText("\u5220\u9664\u7b14\u8bb0");
		activity.deleteAllLabel.setText("\u5220\u9664\u5168\u90e8");
		activity.backLabel.setText("\u8fd4\u56de");
		activity.titleLabel.setText(activity.notes.get(i).chapterTitle);
		activity.dialog.show();
		// Stored as a direct index, which getNote uses unchanged in the delete and open listeners.
		activity.selectedPosition = i;
		return true;
	}
}
