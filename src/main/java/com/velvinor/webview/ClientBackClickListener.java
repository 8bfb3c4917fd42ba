package com.velvinor.webview;

import android.view.View;

/**
 * The title bar's back button closes the page.
 */
class ClientBackClickListener implements View.OnClickListener {

	final ClientToWeb client;

	ClientBackClickListener(ClientToWeb client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		client.finish();
	}
}
