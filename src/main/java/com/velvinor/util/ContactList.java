/*
 * Reads the device address book on a background thread and lists each contact's name with one
 * phone number, behind a progress dialog that cannot be cancelled. onCreate builds a hidden layout
 * with a multiple-choice ListView, shows the dialog and starts a ContactListLoader thread.
 * loadContacts fills the static contacts list, builds a two-line SimpleAdapter and sends message 0
 * to ContactListHandler. Each row is a map keyed "cxy_name" and "cxy_num", matching the adapter's
 * keys.
 */
package com.velvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList extends Activity {
	ListView contactListView;
	AlertDialog progressDialog = null;
	SimpleAdapter adapter = null;

	/**
	 * Static, so the list from the latest loadContacts call is shared by every instance and
	 * replaced on each load.
	 */
	static List contacts;
	static String contactNum = null;

	Handler handler = new ContactListHandler(this);
	LinearLayout layout = null;

	final void loadContacts() {
		contacts = new ArrayList();
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name");
		while (cur.moveToNext()) {
			Map map = new HashMap();
			String name = cur.getString(cur
					.getColumnIndex("display_name"));

			
			String phoneno = null;
			try {
				String id = cur.getString(cur.getColumnIndex("_id"));
				// Each contact needs its own phone query, matched on its _id.
				Cursor mNumCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + id, null, "display_name");
				String unvalid = "";
				while (mNumCursor.moveToNext()) {
					unvalid = mNumCursor.getString(mNumCursor
							.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.NUMBER
									));
					// The last number that starts with "1" and is longer than 7 characters wins:
					// for "0101234" then "13800001111" it picks "13800001111". With no such number
					// the last one read is used, and with no phone rows it is "".
					if (unvalid.startsWith("1")& unvalid.length() > 7)
						phoneno = unvalid;
				}
				if (phoneno == null)
					phoneno = unvalid;
				mNumCursor.close();
			} catch (Exception e) {
				
			}
			// If the phone query threw, the number stays null, but the row is still added when the
			// name exists.
			map.put("cxy_name", name);
			map.put("cxy_num", phoneno);
			if (name != null){
				contacts.add(map);				
			}
		}
		cur.close();
		// An empty address book yields one placeholder row with an empty number.
		if (contacts.size() < 1) {
			Map map = new HashMap();
			map.put("cxy_name", "电话本获取为空！");
			map.put("cxy_num", "");
			contacts.add(map);
		}
		adapter = new SimpleAdapter(this, contacts,
				android.R.layout.simple_list_item_2, new String[] {
						"cxy_name", "cxy_num" }, new int[] {
						android.R.id.text1, android.R.id.text2

				});

		contactListView.setOnItemClickListener(new ContactItemClickListener(this));

		// Message 0 hands over to the handler; the adapter is built here but not attached to the
		// list.
		Message m = new Message();
		m.what = 0;

		handler.sendMessage(m);

	} // end loadContacts()

	private View createContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(1);// VERTICAL

		contactListView = new ListView(this);
		contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		layout.addView(contactListView);

		// The list starts hidden while the progress dialog is shown.
		layout.setVisibility(View.GONE);

		return layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createContentView());

		progressDialog = new AlertDialog.Builder(this)
				.setMessage("请稍候...").setTitle("正在读取通讯录").create();
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new ContactListLoader(this)).start();

	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

}
