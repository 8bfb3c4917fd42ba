/*
 * Click handler that closes the register2 screen without submitting anything.
 */
package com.velvinor.user;

import android.view.View;

class RegisterCancelListener implements View.OnClickListener {
	final register2 owner;

	RegisterCancelListener(register2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
