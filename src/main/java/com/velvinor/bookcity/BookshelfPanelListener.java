package com.velvinor.bookcity;

import android.view.View;

/**
 * The main screen's drawer: the overlay over the tabs shows from the moment the drawer starts to
 * open until it is closed.
 */
class BookshelfPanelListener implements PanelListener {
	final shujia_new shelf;

	BookshelfPanelListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onPanelOpening(Panel panel) {
		shelf.overlayLayout.setVisibility(View.VISIBLE);
	}

	public void onPanelOpened(Panel panel) {
		shelf.overlayLayout.setVisibility(View.VISIBLE);
	}

	public void onPanelClosing(Panel panel) {
	}

	public void onPanelClosed(Panel panel) {
		shelf.overlayLayout.setVisibility(View.GONE);
	}

	public void onPanelsReset() {
		shelf.overlayLayout.setVisibility(View.GONE);
	}
}
