/*
 * Clears the search box hint while the box has focus and restores the fixed hint text when focus
 * leaves.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AutoCompleteTextView;

class SearchHintFocusListener implements View.OnFocusChangeListener {
	final shujia_new shelf;
	final AutoCompleteTextView searchBox;

	SearchHintFocusListener(shujia_new bl, AutoCompleteTextView et) {
		this.shelf = bl;
		this.searchBox = et;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			searchBox.setHint("");
		} else {
			searchBox.setHint("搜索示例书库");
		}
	}
}
