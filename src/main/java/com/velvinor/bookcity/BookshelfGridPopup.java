/*
 * Popup grid for a shujia_new screen. Dismissing it resets the rank button background and borrow
 * visibility. Picking an item hides the rank helper, updates the rank text and refreshes the rank,
 * then forwards the same event to the current rank.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class BookshelfGridPopup extends GridPopup {
	final shujia_new owner;

	BookshelfGridPopup(shujia_new bl, Context context, View attachedView) {
		super(context, attachedView);
		this.owner = bl;
	}

	@Override
	public void onDismissed() {
		owner.setRankButtonBackground(false);
		owner.setBorrowVisible(false);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		super.onItemSelected(parent, view, position, id);

		owner.rankHelper.hide();
		owner.updateRankText(position);
		
		owner.refreshRank();
		
		// currentRank can return null. In that case the selection stops after the refresh.
		ClassificationRank rank = owner.currentRank();
		if (rank != null) {
			rank.onItemSelected(parent, view, position, id);
		}
	}
}
