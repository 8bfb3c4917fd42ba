/*
 * Tracks edits to the search field. The search buttons are enabled only while the field holds
 * text, and a current result whose query no longer matches the text is dropped.
 */
package com.miverel.mupdf;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	
	final MuPDFActivity activity;
	
	SearchTextWatcher(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public void afterTextChanged(Editable s) {
		// Update the enabled state of the search buttons
		boolean searchOn = (s.toString().length() > 0);
		activity.mSearchBack.setEnabled(searchOn);
		activity.mSearchFwd.setEnabled(searchOn);

		// Remove any previous search results
		if (SearchResult.getCurrent() != null && !activity.mSearchText.getText().toString()
				.equals(SearchResult.getCurrent().query)) {
			SearchResult.setCurrent(null);
			// Rebuilding the children redraws the pages without the old hits.
			MuPDFActivity.mDocView.resetupChildren();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
