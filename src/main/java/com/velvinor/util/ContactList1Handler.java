/*
 * Handler that, on any message, attaches the prepared adapter, makes the list layout visible and
 * dismisses the progress dialog in that order; failures are printed, not rethrown.
 */
package com.velvinor.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// 異步処理終了後、ListViewを表示する。
class ContactList1Handler extends Handler {

	final ContactList1 contactList1;

	ContactList1Handler(ContactList1 contactList1) {
		this.contactList1 = contactList1;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			contactList1.contactListView.setAdapter(contactList1.adapter);
			contactList1.layout.setVisibility(View.VISIBLE);
			contactList1.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
