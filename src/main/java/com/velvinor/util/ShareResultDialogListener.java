package com.velvinor.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * The button of the "sent" dialog closes it and ends Share with result code 1 and "is_ok" true.
 */
class ShareResultDialogListener implements DialogInterface.OnClickListener {

	final Share share;

	ShareResultDialogListener(Share share) {
		this.share = share;
	}

	public void onClick(DialogInterface dialog, int which) {
		Share.alertDialog.dismiss();
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("is_ok", true);
		resultIntent.putExtras(resultBundle);
		share.setResult(1, resultIntent);
		share.finish();
	}
}
