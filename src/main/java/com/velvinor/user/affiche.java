/*
 * Lists notices fetched page by page from the server and opens affiche_content with all loaded
 * contents when a row is tapped. Requests go through NetRequestQueue with code 30 and return to
 * the inner handler, which calls parseBooks. parseBooks appends rows to the adapter, keeps the
 * parallel contents vector in step and sets pageCount. Paging state and the lists are static, so
 * onCreate clears books, replaces contents and calls resetList before loadFirstPage. Scrolling to
 * the end or tapping the footer button calls loadNextPage, which only requests another page while
 * pageCount allows it.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

import com.velvinor.util.net.NetRequestQueue;

public class affiche extends Activity {

	ListView listView;
	RecordAdapter adapter;
	Button leftButton;
	Button rightButton;

	/**
	 * Static paging state shared by all instances. pageCount is the number of pages known to
	 * exist, and pageIndex is the last page requested. loading blocks repeat next-page requests
	 * from onScroll.
	 */
	static int pageCount = 0;
	static int pageSize = 100;
	static int pageIndex = 0;
	static boolean loading = false;

	static List books = new ArrayList();

	TextView errorText;
	TextView reloadText;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Content texts kept parallel to the adapter rows, one per added item, and passed whole to
	 * affiche_content.
	 */
	static Vector contents;

	private View footerButton;

	NetRequestQueue requester;

	final int requestCode = 30;

	public static Dialog messageDialog;

	public static ProgressDialog progressDialog;
	public static boolean enabled = true;

	String today = "";

	public affiche() {
		// The handler field initializer runs before this constructor body, so the queue receives a
		// non-null handler.
		requester = new NetRequestQueue(this, handler);
	}

	/**
	 * Splits on a literal delimiter by counting consecutive matching characters. For example,
	 * split("ab cd", " ") gives {"ab", "cd"} and split("ab ", " ") gives {"ab", ""}. An empty
	 * delimiter throws on non-empty input.
	 */
	public static String[] split(String original, String regex) {   
        // 分割字符串 
        Vector vector = new Vector();   
        int pos1 = 0;   
        int sublen = original.length();
        int iRP = 0;
        for(int i = 0; i<sublen ; i++){
            if(original.charAt(i) == regex.charAt(iRP)){
            	iRP++;            	
                if(iRP == regex.length()){
                	vector.addElement(original.substring(pos1, i-regex.length()+1));
                	pos1= i +1;
                	iRP = 0;
                }
            }else
            	iRP = 0;
        }
        // The remainder after the last delimiter is always added, so an empty input gives {""}.
        vector.addElement(original.substring(pos1));

        String[] result = new String[vector.size()];   
        for (int i = 0, size = result.length; i < size;  i++)   
               result[i] = (String) vector.elementAt(i);
      
        return result;   
   }

	private void addFooter() {
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);
	}

	void refreshDate() {
		
		 Time t = new Time("GMT+8"); 
         t.setToNow(); 
         int year = t.year;
         int month = t.month;
         int date = t.monthDay;

         int hour = t.hour; 
         int minute = t.minute;
         int second = t.second;
         String strmonth = "";
         String strdate = "";
         // Time months are 0-based, hence the +1. Month and day are zero-padded, so month index 4
         // becomes "05", giving yyyy-MM-dd.
         month += 1;
         if(month < 10)
        	 strmonth = "0" + month;
         else
        	 strmonth = "" + month;
         if(date < 10)
        	 strdate = "0" + date;
         else
        	 strdate = "" + date;
         today = year + "-" + strmonth + "-" + strdate;
	}

	public void showMessageDialog(Context context, String message) {
		this.messageDialog = new AlertDialog.Builder(context).setMessage(
				message + "\n").setPositiveButton("返回", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (messageDialog != null)
					messageDialog.dismiss();

			}
		}).create();
		this.messageDialog.show();
	}

	public void showProgress(Context context, String title, String message, NetRequestQueue queue) {
		try {
			// Dismisses any earlier dialog first. The exception thrown when none exists yet is
			// ignored.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		progressDialog = null;
		progressDialog = new AfficheNetworkProgressDialog(this, context, queue);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every reply clears loading, hides the footer and dismisses the progress dialog
			// before arg1 is checked. Only arg1 of 1 with a body is parsed.
			case 30:
				loading = false;
				hideLoading();
				progressDialog.dismiss();
				if (msg.arg1 == 1) {

					if (msg.obj != null) {
						try {
							String str = new String((byte[]) msg.obj);
							parseBooks(str);

						} catch (Exception e) {
						}

					} else {
						DialogUtil
								.showAlert(affiche.this, "提示", "对不起，联网失败，请稍后重试。");
						errorText.setText("对不起，联网失败，请稍后重试。");
						errorText.setVisibility(View.VISIBLE);
						reloadText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else

				{
					DialogUtil.showAlert(affiche.this, "提示", "对不起，联网失败，请稍后重试。");
					errorText.setText("对不起，联网失败，请稍后重试。");
					errorText.setVisibility(View.VISIBLE);
					reloadText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}

	};

	void parseBooks(String str) {
		try {
			JSONArray json = new JSONArray(str);
			if (json.length() > 0) {
				int startIndex = books.size();
				// A full page implies another may follow. With pageSize 100 and pageIndex 0, 100
				// entries give pageCount 2, while 40 entries give 1 and loadNextPage then stops.
				pageCount = json.length() >= pageSize ? pageIndex + 2 : pageIndex + 1;
				

				for (int index = 0; index < json.length(); index++) {
					
					// The first entry of page 0 is stored through UserSettings.setRemindMessage as
					// its JSON text.
					if(pageIndex == 0 && index == 0)
						UserSettings.setRemindMessage(json.getJSONObject(index).toString());
					
					HashMap item = new HashMap();

					String[] strArray = split(json.getJSONObject(index).getString("cdate"), " ");
					
					// Entries whose cdate has no space-separated second part are skipped entirely,
					// which keeps contents aligned with the adapter rows.
					if((strArray.length > 1)&&(strArray[0] != null)&&(strArray[1] != null)){
						String time = "";
						// Today's entries show their time part and older ones their date part. For
						// cdate "D T", T is shown only when D equals today.
						if(strArray[0].equals(today) == true)
							time = strArray[1];
						else
							time = strArray[0];
						contents.add(json.getJSONObject(index).getString("content"));
						item.put("id0", "1");
						item.put("id1", json.getJSONObject(index).getString("title"));
						item.put("id2", time);
						
						adapter.addItem(item);
					}
				}
			} else if (pageIndex == 0) {
				DialogUtil.showAlert(this, "提示", "对不起，联网失败，请稍后重试。");
				errorText.setText("对不起，联网失败，请稍后重试。");
				errorText.setVisibility(View.VISIBLE);
				reloadText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				loading = false;
			}
		} catch (Exception e) {
			// Malformed JSON or a missing field stops the rest of the page and shows the failure
			// alert. Rows added before the error remain.
			DialogUtil.showAlert(this, "提示", "对不起，联网失败，请稍后重试。");
		}
	}

	/**
	 * Restarts paging with a fresh adapter over the static books list. It does not clear books or
	 * contents itself.
	 */
	void resetList() {

		pageCount = 0;
		pageIndex = 0;
		adapter = new RecordAdapter(this, books);
		listView.setAdapter(adapter);

	}

	void loadFirstPage() {
		showProgress(this, null, "联网中，请稍候……", requester);
		requester.sendBytesRequest("http://api.moxiang.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(requestCode,
						"&pageIndex=" + pageIndex + "&pageNum="
								+ pageSize), requestCode);
	}

	void loadNextPage() {
		// pageIndex only advances while a further page is known to exist. Otherwise loading is
		// cleared so a later scroll can try again.
		if (pageIndex < pageCount - 1) {
			pageIndex++;
			showLoading();
			requester.sendBytesRequest("http://api.moxiang.example/mobile/singlebook/android/3.1",
					ActionCodes.buildRequestWithSuffix(requestCode,
							"&pageIndex=" + pageIndex + "&pageNum="
									+ pageSize), requestCode);
		} else {
			loading = false;
		}

	}

	public void createFooter() {
		// Requires listView to be set already, since addFooter attaches the footer to it. onCreate
		// finds the list first for this reason.
		footerView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pbLoad);
		footerText = (TextView) footerView.findViewById(R.id.tvLoad);

		footerButton = (Button) footerView.findViewById(R.id.btnAction);
		// The footer button bypasses the loading flag and calls loadNextPage directly.
		footerButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				loadNextPage();
			}
		});
		addFooter();
	}

	public void reload() {
		// Repeats the request for the current pageIndex using only the footer indicator, with no
		// progress dialog.
		showLoading();
		requester.sendBytesRequest("http://api.moxiang.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(requestCode,
						"&pageIndex=" + pageIndex + "&pageNum="
								+ pageSize), requestCode);
	}

	public void showLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerButton.setVisibility(View.INVISIBLE);
		footerText.setText("正在下载中……");
		footerView.setVisibility(View.VISIBLE);
		listView.invalidate();
	}

	public void hideLoading() {
		footerView.setVisibility(View.INVISIBLE);
		listView.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affiche_list);
		Boolean isSelShowMenuHelp=this.getIntent().getBooleanExtra("menuhelp", false);
		if(isSelShowMenuHelp){
			((FrameLayout) findViewById(R.id.frmMenuhelp)).setVisibility(View.VISIBLE);
		}
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (Button) findViewById(R.id.btnRight);
		errorText = (TextView) findViewById(R.id.tvError);
		reloadText = (TextView) findViewById(R.id.tvReload);
		reloadText.setText(Html
				.fromHtml("<u> <font color='blue'>   重新载入</font></u>"));
		reloadText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				loading = false;
				errorText.setVisibility(View.GONE);
				reloadText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				resetList();
				loadFirstPage();
			}
		});
		
		// today must be set before any reply reaches parseBooks, which compares each entry's date
		// part with it.
		refreshDate();
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});


		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loading = false;
				resetList();
				loadFirstPage();
			}

		});
		rightButton.setVisibility(View.GONE);

		loading = false;
		listView = (ListView) findViewById(R.id.lvSearch);
		listView.setVisibility(View.VISIBLE);
		createFooter();

		// books is static and outlives earlier instances, so it is emptied before the first load.
		// contents is replaced for the same reason.
		if(books != null)
			books.clear();
		
		contents = new Vector();
		resetList();
		loadFirstPage();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions not below books.size() are ignored. arrPos indexes into the contents
				// array passed with it.
				if (arg2 >= books.size())
					return;

				Intent intent = new Intent();
				intent.putExtra("arrIndex", Vector2Array());
				intent.putExtra("arrPos", arg2);
				intent.setClass(affiche.this, affiche_content.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				affiche.this.startActivity(intent);
				
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row, footer included, becomes visible. The loading flag
				// stops repeat calls until the reply or loadNextPage clears it.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (loading)
						return;
					loading = true;

					loadNextPage();

				}
			}

		});

	}

	private String[] Vector2Array()
	{
		// Copies contents into a String[] so it can be put in the intent extra.
		String[] strs = new String[contents.size()];
		for(int i=0; i<strs.length; i++)
		{
			strs[i] = (String)contents.get(i);
		}
		return strs;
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
