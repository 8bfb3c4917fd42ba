/*
 * Closes the sousuoTestCode activity when the attached view is clicked, with no other cleanup.
 */
package com.velvinor.bookcity;

import android.view.View;

class CloseClick implements View.OnClickListener {
	final sousuoTestCode activity;
	CloseClick(final sousuoTestCode sousuoTestCode) {activity = sousuoTestCode;}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
