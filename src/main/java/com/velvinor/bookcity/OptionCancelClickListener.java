/*
 * Negative button of OptionDialog: it dismisses the dialog, then passes the clicked view and the
 * checkbox state to onCancel.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class OptionCancelClickListener implements OnClickListener {

	final OptionDialog dialog ;
	
	OptionCancelClickListener(OptionDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dialog.dismiss();
		dialog.onCancel(v, dialog.checkBox.isChecked());
		
	}
}
