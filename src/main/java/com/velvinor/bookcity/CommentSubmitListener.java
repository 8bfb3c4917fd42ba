/*
 * On submit, copies the typed comment and the currently shown status text into pinglun's fields,
 * then sends the typed text through submitComment.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class CommentSubmitListener implements OnClickListener {

	final pinglun owner;
	
	CommentSubmitListener(pinglun owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.tempText = owner.commentInput.getText().toString();
		owner.extraText = owner.statusText.getText().toString();
		owner.submitComment(owner.tempText);
	}
}
