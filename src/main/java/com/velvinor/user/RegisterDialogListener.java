/*
 * Dialog button handler that only dismisses the static register2 message dialog and leaves the
 * registration screen open.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class RegisterDialogListener implements DialogInterface.OnClickListener {
	final register2 owner;

	RegisterDialogListener(register2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		register2.messageDialog.dismiss();
	}
}
