/*
 * Activity that chooses its action from the int "tag" extra. Tag 1 builds the download list from
 * the running DownLoadService's tasks and registers a DownloadReceiver to keep the rows current.
 * Tag 104 just closes. The other tags return to the shelf, or to the logo screen when the shelf
 * activity is gone, and then finish. The receiver is unregistered in onDestroy.
 */
package com.velvinor.notificationmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.miverel.sunshinereader.logo.logo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HandleNotify extends Activity {
	
	List taskList = null;
    private FrameLayout contentLayout;
    private FrameLayout bottomLayout;
    private TextView titleText;
	private ImageButton backButton;
	DownloadAdapter adapter;
	private ListView downloadList;

	private DownloadReceiver downloadReceiver = null;
	


    private void initViews(){
        setContentView(R.layout.download_main);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText("下载管理");
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new BackClickListener(this));
        // The back button is hidden, so BackClickListener only fires if the button is made visible
        // again.
        backButton.setVisibility(View.INVISIBLE);
        
        // Without a running service there is nothing to list, so the activity closes before the
        // adapter and receiver exist, and onDestroy then skips unregistering.
        taskList = DownLoadService.isRunning() ? DownLoadService.getInstance().getTasks() : null;
		if (taskList == null) {
			finish();
			return;
		}
		downloadList = (ListView) findViewById(R.id.downloads);
		adapter = new DownloadAdapter(this, this);
		downloadList.setAdapter(adapter);
		// The list ignores taps and focus; only each row's button reacts, through
		// ItemButtonListener.
		downloadList.setClickable(false);
		downloadList.setFocusable(false);
		downloadList.setEnabled(false);
		
    	registerDownloadReceiver();
    }

    /**
     * If the shelf activity is gone or finishing, the app restarts from the logo screen. Otherwise
     * CLEAR_TOP brings back shujia_new without animation and selects tab 0. Either way this
     * activity finishes.
     */
    final void returnToShelf() {
		if (shujia.instance == null || shujia.instance.isFinishing()) {
			System.out.println("app is down");
			Intent myIntent = new Intent();
	        myIntent.setClass(HandleNotify.this, logo.class);
	        startActivity(myIntent);
		} else {
			final Intent intent = new Intent();
			intent.setClass(this, shujia_new.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
			shujia_new.selectTab(0);
		}
		finish();
	}
    
    private void registerDownloadReceiver(){
		// The null check stops the same receiver from being registered twice.
		if(downloadReceiver == null){
			downloadReceiver = new DownloadReceiver(this);
		    IntentFilter filter = new IntentFilter();
		    filter.addAction(DownloadTask.DOWNLOAD_RECEIVER_ACTION);
		    registerReceiver(downloadReceiver, filter);
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		
		if (getIntent() == null) {
			finish();
			return;
		}
		
		// A missing tag gives -1, which falls to the default branch and returns to the shelf. Tag
		// 101 comes from NotificationHelper and only relaunches the logo screen when the shelf is
		// gone.
		int n = getIntent().getIntExtra("tag", -1);
		switch (n) {
		case 1:
			initViews();
			break;
		case 2:
			returnToShelf();
			break;
		case 101:
			if (shujia.instance == null || shujia.instance.isFinishing()) {
				Intent myIntent = new Intent();
		        myIntent.setClass(HandleNotify.this, logo.class);
		        startActivity(myIntent);
			}
			finish();
			break;
		case 102:
		case 103:
			returnToShelf();
			break;
		case 104:
			finish();
			break;
		default:
			returnToShelf();
			break;
		}
	}
	
	final void closeActivity() {
		finish();
	}

	protected void onDestroy() {
		if(downloadReceiver!=null){
			unregisterReceiver(downloadReceiver);
		}
		
		super.onDestroy();
		ActivityTracker.remove(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		BookCityHelper.applyBackground(this, contentLayout, bottomLayout);
	}
}
