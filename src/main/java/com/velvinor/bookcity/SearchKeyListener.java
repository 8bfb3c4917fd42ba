/*
 * Runs a search from the shelf's search box when Enter is released. It hides the soft keyboard and
 * starts the sousuo screen with the box text under the extra key. Other keys return false, so the
 * box handles them normally.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

class SearchKeyListener implements View.OnKeyListener {
	final shujia_new shelf;
	final AutoCompleteTextView searchBox;

	SearchKeyListener(shujia_new bl, AutoCompleteTextView et) {
		this.shelf = bl;
		this.searchBox = et;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Enter down events and repeats are consumed without acting, so one press starts
			// exactly one search.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return true;
			}
			// 隐藏输入法
			((InputMethodManager) shelf.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(searchBox.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			
			// 搜索
			Intent intent = new Intent();
			intent.setClass(shelf, sousuo.class);
			intent.putExtra("key", searchBox.getText().toString());
			shelf.startActivity(intent);
			
			return true;
		}

		return false;
	}
}
