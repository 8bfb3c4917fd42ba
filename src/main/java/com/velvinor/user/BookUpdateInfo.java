package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

/**
 * Lists the shelf's bought books with their update counts, from the same query the shelf sends
 * (tag 72 with the shelf's book ids, request code 0). A row opens the book's detail page.
 */
public class BookUpdateInfo extends Activity {
	TextView hintText;
	View contentView;
	RecordAdapter bookAdapter;
	final List books = new ArrayList();
	private final Handler handler = new BookUpdateHandler(this);
	NetRequestQueue netRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_update_info);

		hintText = (TextView) findViewById(R.id.book_update_hint);
		ListView listView = (ListView) findViewById(R.id.book_update_list);
		contentView = listView;
		bookAdapter = new RecordAdapter(this, books, true);
		listView.setAdapter(bookAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String bookId = (String) ((HashMap) books.get(position)).get("bookId");
				if (bookId == null || bookId.equals(""))
					return;
				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putString("wheretobookinfo", "shujia");
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(BookUpdateInfo.this, bookinfo.class);
				startActivity(intent);
			}
		});
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		hintText.setText("正在查询更新……");
		hintText.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		netRequest = new NetRequestQueue(this, handler);
		netRequest.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1",
				ServerApi.buildBookQueryRequest(BookshelfStore.getInstance(this).getBuyingBookIds()), 0);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netRequest != null)
			netRequest.cancelAll();
		ActivityTracker.remove(this);
	}
}
