/*
 * Dialog button listener that only dismisses the dialog the button belongs to, leaving pinglun's
 * state untouched.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CommentMessageDismissListener implements OnClickListener {

	final pinglun owner;
	
	CommentMessageDismissListener(pinglun owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
