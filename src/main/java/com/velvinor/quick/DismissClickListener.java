/*
 * Button listener that dismisses the static dialog held by fufei, whichever button was clicked.
 */
package com.velvinor.quick;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(final DialogInterface arg0, final int arg1)
	{
		fufei.dialog.dismiss();
	}
}
