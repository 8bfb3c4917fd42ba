/*
 * Click handler that closes the owning user_bonus screen.
 */
package com.velvinor.user;

import android.view.View;

class BonusBackListener implements View.OnClickListener {
	final user_bonus owner;

	BonusBackListener(user_bonus owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.finish();
	}
}
