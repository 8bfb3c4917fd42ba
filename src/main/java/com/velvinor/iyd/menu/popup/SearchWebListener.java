/*
 * Closes the selection popup and starts the ClientToWeb activity with type "readsearch" and the
 * page text at pageIndex as the search word.
 */
package com.velvinor.iyd.menu.popup;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.webview.ClientToWeb;

class SearchWebListener implements OnClickListener {
	final SelectionPopup owner;
    SearchWebListener(SelectionPopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		owner.dismiss();
		Intent intent = new Intent();
		intent.putExtra("type", "readsearch");
		intent.putExtra("searchword", ReaderActivity.readerView.getPageText(owner.pageIndex));
		intent.setClass(ReaderActivity.instance, ClientToWeb.class);
		// CLEAR_TOP brings an existing ClientToWeb in the task to the top and finishes the
		// activities above it, rather than stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ReaderActivity.instance.startActivity(intent);
	}
}
