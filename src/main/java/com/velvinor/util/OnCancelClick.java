package com.velvinor.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Cancel closes Share the same way as a key press: result code 1 with "is_ok" false.
 */
class OnCancelClick implements View.OnClickListener {

	final Share share;

	OnCancelClick(Share share) {
		this.share = share;
	}

	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("is_ok", false);
		resultIntent.putExtras(resultBundle);
		share.setResult(1, resultIntent);
		share.finish();
	}
}
