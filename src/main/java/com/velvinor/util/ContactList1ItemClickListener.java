/*
 * Same flow as the ContactList picker: the tapped row's "cxy_num" value goes into the static
 * ContactList1.contactNum and back to the caller under "phonenum" with RESULT_OK, then the picker
 * finishes.
 */
package com.velvinor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ContactList1ItemClickListener implements
		AdapterView.OnItemClickListener {

	final ContactList1 contactList1;

	ContactList1ItemClickListener(ContactList1 contactList1) {
		this.contactList1 = contactList1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter position is used as the index into the static contacts list, so both must
		// share one order.
		Map map = (Map) ContactList1.contacts.get(position);
		String phoneNum = (String) map.get("cxy_num");

		ContactList1.contactNum = null;
		ContactList1.contactNum = phoneNum;

		Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		bundle.putString("phonenum", phoneNum);
		mIntent.putExtras(bundle);
		contactList1.setResult(Activity.RESULT_OK, mIntent);
		contactList1.finish();
	}
}
