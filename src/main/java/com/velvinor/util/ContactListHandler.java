/*
 * Message handler for the contact picker that shows the loaded list: the adapter is set, the
 * layout is shown and the progress dialog is dismissed, with any exception printed and ignored.
 */
package com.velvinor.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 通信録選択画面 異步処理Handler。 異步処理終了後、ListView表示。
 *
 */
class ContactListHandler extends Handler {

	final ContactList contactList;

	ContactListHandler(ContactList contactList) {
		this.contactList = contactList;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			contactList.contactListView.setAdapter(contactList.adapter);
			contactList.layout.setVisibility(View.VISIBLE);
			contactList.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
