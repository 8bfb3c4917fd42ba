package com.velvinor.netlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.SimpleResult;
import com.velvinor.user.DialogUtil;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares a network-bookshelf file (extras "fileId" and "content", the share text) with friends
 * from the phone book. The phone numbers are sent to the server (tag 121, reply 1), which returns
 * the friends the file can be shared with ("notNetSpaceUser"); they are listed checked. Sharing
 * (tag 115, reply 3) sends the checked numbers; on success the list is asked for again.
 */
public class FriendList extends Activity {

	static final String SERVER_URL = "http://server.example/mobile/singlebook/android/3.1";

	/** The last notice (showMessage); DismissDialogListener2 closes it. */
	static Dialog noticeDialog;

	/** Row keys: the name shown and the phone number that identifies the friend. */
	final String nameKey = "name";
	final String idKey = "mobile";
	/** 1 starts every row of the next list checked. */
	int checkAll = 0;

	String fileId;
	String shareContent;
	/** The numbers the list was last asked for with, used again after a share. */
	String[] reloadParam;
	SimpleResult shareResult;

	ListView friendListView;
	FriendListAdapter friendAdapter;
	EditText searchInput;
	TextView nameText;
	ProgressDialog loadingDialog;
	UpdateThread updateThread;
	NetRequestQueue netTask;
	final Handler handler = new FriendListHandler(this);

	private List<Map<String, Object>> preparedItems = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_list);

		fileId = getIntent().getStringExtra("fileId");
		shareContent = getIntent().getStringExtra("content");

		nameText = (TextView) findViewById(R.id.textview_name);
		if (shareContent != null)
			nameText.setText(shareContent);
		friendListView = (ListView) findViewById(R.id.listview);
		friendListView.setOnItemClickListener(new FriendListItemClickListener(this));
		searchInput = (EditText) findViewById(R.id.EditText_search);
		searchInput.setHint("输入好友名字");
		Button searchButton = (Button) findViewById(R.id.Button_search);
		searchButton.setText("查找");
		searchButton.setOnClickListener(new FriendSearchListener(this));
		Button shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setText("分享");
		shareButton.setOnClickListener(new FriendShareListener(this));
		ImageButton closeButton = (ImageButton) findViewById(R.id.imageButton_return);
		closeButton.setOnClickListener(new FriendCloseListener(this));

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在读取好友列表……");
		netTask = new NetRequestQueue(this, handler);

		requestFriends(readPhoneNumbers(this), null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}

	/** Sends the numbers (tag 121); the friends to list come back as message 1. */
	void requestFriends(String[] mobiles, String title) {
		reloadParam = mobiles;
		DialogUtil.showProgress(this, title, "正在获取好友列表……", netTask);
		netTask.sendBytesRequest(SERVER_URL, ServerApi.buildSendMobilesRequest(mobiles), 1);
	}

	/** Shares the file with the numbers (tag 115); null content shares the text given at start. */
	void shareTo(String[] ids, String content) {
		DialogUtil.showProgress(this, null, "分享中……", netTask);
		netTask.sendBytesRequest(SERVER_URL,
				ServerApi.buildShareRequest(ids, content != null ? content : shareContent, fileId), 3);
	}

	/** Lists the friends the server returned; names are looked up in the phone book first. */
	void showLabels(String[] labels) {
		loadingDialog.show();
		updateThread = new UpdateThread(this, labels);
		updateThread.start();
	}

	/** Off the UI thread: one row per number, named after its contact where there is one. */
	void prepareItems(String[] mobiles) {
		Map<String, String> names = readContactNames(this);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mobiles.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			String name = names.get(mobiles[i]);
			item.put(nameKey, name != null ? name + " (" + mobiles[i] + ")" : mobiles[i]);
			item.put(idKey, mobiles[i]);
			items.add(item);
		}
		synchronized (this) {
			preparedItems = items;
		}
	}

	/** Shows the rows prepared for the friends. */
	void showItems(String[] mobiles) {
		List<Map<String, Object>> items;
		synchronized (this) {
			items = preparedItems;
		}
		friendAdapter = new FriendListAdapter(this, this, items, R.layout.friend_list_item2, new String[] { nameKey },
				new int[] { R.id.itemcheckedtextview });
		friendListView.setAdapter(friendAdapter);
	}

	static void showMessage(Context context, String buttonText, String message) {
		noticeDialog = new AlertDialog.Builder(context).setMessage(message + "\n")
				.setPositiveButton(buttonText, new DismissDialogListener2()).create();
		noticeDialog.show();
	}

	/** Every phone number in the phone book, without spaces or dashes. */
	private static String[] readPhoneNumbers(Context context) {
		return readContactNames(context).keySet().toArray(new String[0]);
	}

	/** Phone number to contact name, for every number in the phone book. */
	private static Map<String, String> readContactNames(Context context) {
		Map<String, String> names = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number == null)
					continue;
				number = number.replace(" ", "").replace("-", "");
				if (number.length() > 0)
					names.put(number, cursor.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return names;
	}
}
