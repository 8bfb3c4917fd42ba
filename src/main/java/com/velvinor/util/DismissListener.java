/*
 * Button click handler that always dismisses FileSelectedExplorer's static messageDialog,
 * whichever dialog fired the click.
 */
package com.velvinor.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		FileSelectedExplorer.messageDialog.dismiss();
	}
}
