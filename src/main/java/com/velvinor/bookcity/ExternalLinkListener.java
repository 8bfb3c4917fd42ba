/*
 * Dismisses the dialog first, then opens the stored URL with an ACTION_VIEW intent started from
 * the shelf screen.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class ExternalLinkListener implements View.OnClickListener {
	final CenteredDialog dialog;
	final String url;
	final shujia_new shelf;

	ExternalLinkListener(shujia_new bl, CenteredDialog d, String url) {
		this.shelf = bl;
		this.dialog = d;
		this.url = url;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// Uri.parse does not validate the string. If no app can handle the URI, startActivity
		// throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		shelf.startActivity(it);
	}
}
