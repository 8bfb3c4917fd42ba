/*
 * Click handler that makes the owning user_Activemsg finish with a failed result and no message.
 */
package com.velvinor.user;

import android.view.View;

class AccountActivityListener implements View.OnClickListener {
	final user_Activemsg owner;

	AccountActivityListener(user_Activemsg owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finishWithResult(false, null);
	}
}
