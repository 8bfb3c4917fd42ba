package com.velvinor.util;

import android.content.DialogInterface;

/**
 * The button of Share.showAlert only closes the static Share.alertDialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		Share.alertDialog.dismiss();
	}
}
