/*
 * Retries by asking fenlei for the page at its current pageIndex again on each click.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class CategoryRefreshListener implements OnClickListener {

	final fenlei owner;
	
	CategoryRefreshListener(fenlei owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.loadPage(owner.pageIndex);
	}
}
