/*
 * Click handler that simply finishes the bookinfo activity it was built with.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookInfoFinishClickListener implements View.OnClickListener {
	final bookinfo activity;

	BookInfoFinishClickListener(bookinfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
