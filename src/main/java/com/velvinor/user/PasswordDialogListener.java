/*
 * Dialog button handler that dismisses the static uppassword2 dialog and then closes the password
 * screen.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class PasswordDialogListener implements DialogInterface.OnClickListener {
	final uppassword2 owner;

	PasswordDialogListener(uppassword2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		uppassword2.dialog.dismiss();
		owner.finish();
	}
}
