/*
 * Starts sousuo with the search field's current text under the extra "key". An empty field still
 * starts it, passing an empty string.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class SearchSubmitClick implements View.OnClickListener {
	private final AutoCompleteTextView searchInput;
	final AddNewBook activity;
	SearchSubmitClick(final AddNewBook book, final AutoCompleteTextView input) {activity = book; searchInput = input;}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, sousuo.class);
		intent.putExtra("key", searchInput.getText().toString());
		activity.startActivity(intent);
	}
}
