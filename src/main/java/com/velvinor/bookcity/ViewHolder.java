package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the child views of one list row, tied to its owning ShelfFileListAdapter.
 */
public class ViewHolder {
	TextView nameText;
	TextView authorText;
	TextView countText;
	Button addButton;
	Button readButton;
	TextView sizeText;
	TextView statusText;
	ProgressBar progressBar;
	ImageView coverImage;
	final ShelfFileListAdapter adapter;
	public ViewHolder(final ShelfFileListAdapter bookListAdapter) {adapter = bookListAdapter;}
}
