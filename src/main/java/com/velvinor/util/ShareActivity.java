/*
 * Activity that shows a text to recommend and, through launchShareDialog, passes the subject,
 * text, optional user id and keyword filter to ShareDialog, then finishes. The static
 * queryShareTargets lists the activities that accept a plain-text SEND intent, and ShareDialog
 * uses that list to build its targets. The activity adds itself to ActivityTracker on create and
 * removes itself on destroy.
 */
package com.velvinor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {

	TextView titleView;
	TextView messageView;
	Button recommendButton;
	String subject;
	String text;
	String userId;
	/**
	 * Comma-separated label keywords that ShareDialog uses to filter share targets. It is replaced
	 * by the "filtrate" extra when the launching intent has one.
	 */
	String filterKeywords = "微博,信息,短信,Messag,Weibo,訊息,簡訊";
	private boolean pending = false;

	/**
	 * Returns the ResolveInfo entries for ACTION_SEND with the DEFAULT category and type
	 * text/plain. Flags 0 apply no extra match filtering.
	 */
	public static List queryShareTargets(Context context) {
		Object emptyList = new ArrayList();
		Intent queryIntent = new Intent("android.intent.action.SEND", null);
		queryIntent.addCategory("android.intent.category.DEFAULT");
		queryIntent.setType("text/plain");
		PackageManager packageManager = context.getPackageManager();
		return packageManager.queryIntentActivities(queryIntent, 0);
	}

	final void launchShareDialog() {
		Intent shareIntent = new Intent();
		shareIntent.setType("text/plain");
		shareIntent.putExtra("filtrate", filterKeywords);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		if (userId != null)
			shareIntent.putExtra(Intent.EXTRA_UID, userId);

		shareIntent.setClass(this, ShareDialog.class);
		// CLEAR_TOP together with finish() keeps this screen out of the back stack once the dialog
		// opens.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(shareIntent);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		// Feature 1 (FEATURE_NO_TITLE) must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.dialog_share);
		subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
		text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		userId = getIntent().getStringExtra(Intent.EXTRA_UID);

		if (getIntent().getStringExtra("filtrate") != null)
			this.filterKeywords = getIntent().getStringExtra("filtrate");
		titleView = ((TextView) findViewById(R.id.share_title));
		messageView = ((TextView) findViewById(R.id.share_message));
		recommendButton = ((Button) findViewById(R.id.submit));
		messageView.setText(text);
		recommendButton.setText("立即推荐");
		recommendButton.setOnClickListener(new ShareActivityClickListener(this));
	}

	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
}
