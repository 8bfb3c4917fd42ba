/*
 * Click listener that asks its owner's adapter to start downloading with the argument "all".
 */
package com.velvinor.bookcity;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final bookdownloadlist owner;

	SelectAllClickListener(bookdownloadlist owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.adapter.startDownload("all");
	}
}
