/*
 * Positive button of OptionDialog: it dismisses the dialog first, then reports the checkbox state
 * to onConfirm.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmClickListener implements OnClickListener {

	final OptionDialog dialog ;
	
	ConfirmClickListener(OptionDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dialog.dismiss();
		dialog.onConfirm(v,dialog.checkBox.isChecked());
	}
}
