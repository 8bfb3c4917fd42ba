package com.velvinor.util;

import android.content.Intent;
import android.view.View;

/**
 * Opens the phone book (request 20); the picked number comes back in the "phonenum" extra.
 * ContactList reads ContactsContract (SDK 5 and later), ContactList1 the older Contacts.People.
 */
class ContactPickClickListener implements View.OnClickListener {

	final Share share;

	ContactPickClickListener(Share share) {
		this.share = share;
	}

	@Override
	public void onClick(View v) {
		share.contactButton.setEnabled(false);
		Intent intent = new Intent();
		if (share.sdkVersion >= 5)
			intent.setClass(share, ContactList.class);
		else
			intent.setClass(share, ContactList1.class);
		share.startActivityForResult(intent, 20);
	}
}
