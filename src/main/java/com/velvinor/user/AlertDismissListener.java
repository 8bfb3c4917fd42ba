/*
 * Closes whatever dialog DialogUtil.alertDialog currently holds when the alert's positive button
 * is pressed.
 */
package com.velvinor.user;

import android.content.DialogInterface;

final class AlertDismissListener implements
		android.content.DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		DialogUtil.alertDialog.dismiss();
	}
}
