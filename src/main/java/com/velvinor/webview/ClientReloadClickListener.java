package com.velvinor.webview;

import android.view.View;

/**
 * The retry button of the error view loads the page again.
 */
class ClientReloadClickListener implements View.OnClickListener {

	final ClientToWeb client;

	ClientReloadClickListener(ClientToWeb client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		client.load();
	}
}
