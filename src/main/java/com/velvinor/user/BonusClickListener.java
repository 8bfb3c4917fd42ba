/*
 * Click handler that asks the owning user_bonus screen to show its activation dialog.
 */
package com.velvinor.user;

import android.view.View;

class BonusClickListener  implements View.OnClickListener {
	final user_bonus owner;
	BonusClickListener(user_bonus owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showActivationDialog();
	}
}
