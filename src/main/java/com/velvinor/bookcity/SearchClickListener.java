/*
 * Starts the sousuo screen with the search box's current text under the extra key. An empty box
 * still launches the screen, with an empty string.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class SearchClickListener implements View.OnClickListener {
	final shujia_new shelf;
	final AutoCompleteTextView searchBox;

	SearchClickListener(shujia_new bl, AutoCompleteTextView et) {
		this.shelf = bl;
		this.searchBox = et;
	}

	public void onClick(View v) {
		// 搜索
		Intent intent = new Intent();
		intent.setClass(shelf, sousuo.class);
		intent.putExtra("key", searchBox.getText().toString());
		shelf.startActivity(intent);
		
	}
}
