package com.velvinor.quick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Cancel closes the screen with result code 1 and a null "phonenum", the same answer as a key
 * press.
 */
class PhoneCancelListener implements View.OnClickListener {
	final quick_phone activity;

	PhoneCancelListener(quick_phone qp) {
		this.activity = qp;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("phonenum", null);
		intent.putExtras(bundle);
		this.activity.setResult(1, intent);
		this.activity.finish();
	}
}
