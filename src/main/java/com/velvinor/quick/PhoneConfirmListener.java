/*
 * Confirms the number typed on the phone screen. Spaces are stripped, and only an 11-character
 * number starting with "1" is returned under "phonenum" with result code 1, which closes the
 * screen; any other input leaves it open.
 */
package com.velvinor.quick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PhoneConfirmListener implements View.OnClickListener {
	final quick_phone activity;

	PhoneConfirmListener(quick_phone qp) {
		this.activity = qp;
	}

	@Override
	public void onClick(View v) {
		// Writing the stripped text back means the length check below counts the number without
		// spaces.
		this.activity.phoneInput.setText(this.activity.phoneInput.getText().toString().replaceAll(" ", ""));
		if (this.activity.phoneInput.getText().toString() != null
				&& this.activity.phoneInput.length() == 11
				&& this.activity.phoneInput.getText().toString().startsWith("1")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("phonenum", this.activity.phoneInput.getText()
					.toString());
			intent.putExtras(bundle);
			this.activity.setResult(1, intent);
			this.activity.finish();
		}
	}
}
