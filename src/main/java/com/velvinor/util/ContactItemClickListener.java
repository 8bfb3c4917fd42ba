/*
 * Item click listener for the contact picker: it reads the tapped entry's "cxy_num" value, records
 * it in the static ContactList.contactNum and returns it to the caller as a RESULT_OK intent under
 * "phonenum".
 */
package com.velvinor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 通信録ListView項目クリック時のリスナ。
 * 
 *
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactList contactList;

	ContactItemClickListener(ContactList contactList) {
		this.contactList = contactList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes ContactList.contacts directly, so the list on screen must be in the
		// same order as that list.
		Map map = (Map) ContactList.contacts.get(position);
		String phoneNum = (String) map.get("cxy_num");

		ContactList.contactNum = null;
		
		ContactList.contactNum = phoneNum;

		Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		bundle.putString("phonenum", phoneNum);
		mIntent.putExtras(bundle);
		contactList.setResult(Activity.RESULT_OK, mIntent);
		contactList.finish();

	}
}
