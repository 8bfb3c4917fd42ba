/*
 * Dismisses the static FriendList.noticeDialog on any button click, whichever button was pressed.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FriendList.noticeDialog.dismiss();
	}
}
