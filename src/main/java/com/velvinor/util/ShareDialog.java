/*
 * Activity that lists the apps able to receive a plain-text share, keeping only those whose label
 * contains one of the comma-separated filter keywords. The subject, text, user id and filter come
 * from the launching intent, as sent by ShareActivity.launchShareDialog. The adapter serves as
 * both the list's data and its item-click listener. When no app matches, the list is hidden and
 * the empty-state view is shown.
 */
package com.velvinor.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Activity {
	/**
	 * Used only when the intent has no "filtrate" extra.
	 */
	private String filterKeywords = "微博,信息,短信,Messag,Weibo,訊息,簡訊,weibo";
	String subject;
	String text;
	String userId;

	/**
	 * Case-sensitive substring test that is true when any comma-separated key occurs in
	 * targetValue. For example, the label "Weibo Lite" matches the key "Weibo". It is false if
	 * either argument is null, and an empty key between two commas matches every label.
	 */
	private boolean containsAnyKeyword(String targetValue, String keyValue) {
		boolean found = false;
		if (targetValue != null && keyValue != null) {
			String keys[] = keyValue.split(",");
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					if (targetValue.indexOf(keys[i]) != -1) {
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_share);

		subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
		text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		userId = getIntent().getStringExtra(Intent.EXTRA_UID);

		if (getIntent().getStringExtra("filtrate") != null)
			filterKeywords = getIntent().getStringExtra("filtrate");

		TextView titleView = (TextView) findViewById(R.id.share_title);
		// Without a subject the title falls back to the shareTitle text resource.
		if (subject == null)
			((TextView) findViewById(R.id.share_title)).setText(com.velvinor.reader.zlibrary.core.text.TextValue.of("public").derive("shareTitle").getValue());
		else
			((TextView) findViewById(R.id.share_title)).setText(subject);
		ListView listView = (ListView) findViewById(R.id.shareTargetList);
		// The view with id submit serves as the cancel button here.
		Button cancelButton = (Button) findViewById(R.id.submit);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new ShareDialogClickListener(this));
		List resultList = new ArrayList();

		ShareTargetAdapter adapter = new ShareTargetAdapter(this);
		// Targets are queried through the application instance rather than this activity, and each
		// one's label is checked against the filter.
		List list = ShareActivity.queryShareTargets(ZLAndroidApplication.getInstance());
		PackageManager pm = ZLAndroidApplication.getInstance().getPackageManager();
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = (ResolveInfo) list.get(i);
			String name = info.loadLabel(pm).toString();
			if (containsAnyKeyword(name, filterKeywords))
				adapter.addItem(info);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			TextView emptyView = (TextView) findViewById(R.id.shareTargetListEmpty);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
