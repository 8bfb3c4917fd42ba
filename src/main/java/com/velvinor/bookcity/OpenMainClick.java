/*
 * Opens MainActivity from the netlibrary package with the extra list set to 1;
 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and closes the activities above it.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

import com.velvinor.netlibrary.MainActivity;

class OpenMainClick implements View.OnClickListener {
	final AddNewBook activity;
	OpenMainClick(final AddNewBook addNewBook) {activity = addNewBook;}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("list", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
