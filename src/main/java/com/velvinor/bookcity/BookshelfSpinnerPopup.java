/*
 * Item menu for a shujia_new screen's left button. Dismissing it resets the button background and
 * borrow visibility after the base behaviour. Choosing an item dismisses the helper, sets the
 * shelf mode from the option id and relabels the button.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class BookshelfSpinnerPopup extends ItemPopupMenu {
	final shujia_new shelf;

	BookshelfSpinnerPopup(shujia_new bl, Context context, View attachedView) {
		super(context, attachedView);
		this.shelf = bl;
	}

	@Override
	public void onPopupDismissed() {
		super.onPopupDismissed();

		shelf.setLeftButtonBackground(false);
		shelf.setBorrowVisible(false);
	}

	@Override
	public void onItemChosen(AdapterView parent, View view, int position, long id, int optionId, String item) {
		super.onItemChosen(parent, view, position, id, optionId, item);

		shelf.leftButtonHelper.dismiss();
		
		// The static instance is checked for null. When it is null, only the button label changes.
		if (shujia.instance != null) {
			shujia.instance.setShelfMode(optionId);
		}
		
		if (shelf.leftButton != null) {
			shelf.leftButton.setText(item);
		}
	}
}
