package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.velvinor.netlibrary.MainActivity;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.FileSelectedExplorer;
import com.velvinor.webview.WebViewManager;

/**
 * Ways to add new books to the shelf: search the book store (the search box), the network
 * bookshelf (the button in the title bar), and a list: the book city, the books friends shared
 * (with the count of new shares the server reported) and the import of local files. Below, the
 * store's recommendation page.
 */
public class AddNewBook extends Activity {

	static final String[] LABELS = { "书城", "好友分享", "本地导入" };
	static final int[] ICONS = { R.drawable.btn_bookcity, R.drawable.netibrary_sort_disenable, R.drawable.dl_book };
	static final String PAGE_URL = "http://www.reader.example/mobile/webview/bookIndex/recommand_index.html";

	ListView itemList;
	AddNewBookAdapter adapter;
	WebViewManager webViewManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_book);

		AutoCompleteTextView searchInput = (AutoCompleteTextView) findViewById(R.id.add_new_book_key);
		findViewById(R.id.add_new_book_back).setOnClickListener(new CloseKeyboardClick(this));
		findViewById(R.id.add_new_book_search).setOnClickListener(new SearchSubmitClick(this, searchInput));
		findViewById(R.id.add_new_book_netshelf).setOnClickListener(new OpenMainClick(this));
		itemList = (ListView) findViewById(R.id.add_new_book_list);
		adapter = new AddNewBookAdapter(this, LABELS, ICONS);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(new AddNewBookItemClick(this));

		webViewManager = new WebViewManager(this, (WebView) findViewById(R.id.add_new_book_web))
				.setUrl(PAGE_URL + "?" + WebViewManager.buildClientQuery());
		webViewManager.setOptions(true, true);
		webViewManager.setListener(new AddNewBookWebListener(this)).load();
		// the search box has the focus, so the back button can close its keyboard
		searchInput.requestFocus();
	}

	/** Opens the row's way of adding books. */
	void openItem(int position) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(this, shujia_new.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			shujia_new.selectTab(2);
			break;
		case 1:
			intent.setClass(this, MainActivity.class);
			intent.putExtra("list", 4);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, FileSelectedExplorer.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// the count of new shares may have changed while another screen was shown
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
