/*
 * Selects the payment type at the tapped position, ignoring any index outside payTypes, -1
 * included.
 */
package com.velvinor.user;

import android.view.View;
import android.widget.AdapterView;

class PayEasyownTypeClickListener implements
		AdapterView.OnItemClickListener {

	final Pay_easyown activity;
	PayEasyownTypeClickListener(Pay_easyown pay_easyown) {
		activity = pay_easyown;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		if (i != -1) {
			if (i < 0 || i >= activity.payOptions.payTypes.length) {
				return;
			}
			activity.selectPayType(activity.payOptions.payTypes[i]);
		}
	}

}
