/*
 * Follows the same flow as ContactList but reads names and numbers from the older Contacts.People
 * provider in a single query, and its ListView keeps the default choice mode. onCreate shows a
 * progress dialog that cannot be cancelled over a hidden layout and starts a ContactList1Loader
 * thread. loadContacts fills the static contacts list, builds a two-line adapter and sends message
 * 0 to ContactList1Handler.
 */
package com.velvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList1 extends Activity {
	ListView contactListView;
	AlertDialog progressDialog = null;
	SimpleAdapter adapter = null;

	static List contacts;
	static String contactNum = null;

	Handler handler = new ContactList1Handler(this);
	LinearLayout layout = null;

	final void loadContacts() {
		contacts = new ArrayList();

		getContentResolver();

		Cursor cur1 = getContentResolver()
				.query(Contacts.People.CONTENT_URI, null, null, null, "display_name");

		while (cur1.moveToNext()) {
			Map map = new HashMap();

			String name = cur1.getString(cur1
					.getColumnIndex("display_name"));

			// Each person row carries its own number, so no per-contact phone query is needed; the
			// number may be null.
			String phoneno = cur1.getString(cur1.getColumnIndex(
					Contacts.People.NUMBER));

			

			map.put("cxy_name", name);
			map.put("cxy_num", phoneno);
			// Rows without a name are dropped, and their number with them.
			if (name != null)

				contacts.add(map);
		}
		cur1.close();

		// An empty result becomes one placeholder row with an empty number.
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

		contactListView
				.setOnItemClickListener(new ContactList1ItemClickListener(this));

		// Message 0 hands over to ContactList1Handler; the adapter is built here but not attached
		// to the list.
		Message m = new Message();
		m.what = 0;

		handler.sendMessage(m);

	} // end loadContacts()

	private View createContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(1);// VERTICAL

		contactListView = new ListView(this);

		layout.addView(contactListView);

		layout.setVisibility(View.GONE);

		return layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createContentView());

		progressDialog = new AlertDialog.Builder(this)
				.setTitle("正在读取通讯录").setMessage("请稍候...").create();
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new ContactList1Loader(this)).start();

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
