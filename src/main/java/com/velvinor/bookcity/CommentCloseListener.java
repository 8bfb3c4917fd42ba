/*
 * Finishes the owning pinglun when the attached view is clicked, without sending anything.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class CommentCloseListener implements OnClickListener {

	final pinglun owner;
	
	CommentCloseListener(pinglun owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
