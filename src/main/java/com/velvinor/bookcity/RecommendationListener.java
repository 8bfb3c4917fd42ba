/*
 * Starts the net library MainActivity with the extra list set to 3. Before that, it passes the
 * label Recommendation to com.umeng.a.a_2.a.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

import com.velvinor.netlibrary.MainActivity;

class RecommendationListener implements View.OnClickListener {
	final shujia_new shelf;

	RecommendationListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onClick(View v) {
		com.umeng.a.a_2.a(shelf, "Recommendation");
		Intent intent = new Intent();
		intent.setClass(shelf, MainActivity.class);
		intent.putExtra("list", 3);
		// CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shelf.startActivity(intent);
	}
}
