package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvinor.bookcity.shujia_new;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

/**
 * Recommend the app to friends: share the text through the share SDK, or send it by SMS to picked
 * contacts (RecommendFriendsSMS, which gets the text as "content"). The bottom buttons go to the
 * main tabs; the fifth one is this screen's own.
 */
public class RecommendFriends extends Activity {
	String shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friends);

		shareContent = "我正在用" + getString(R.string.app_name) + "读书，书多又好看，推荐给你，快来试试吧！";
		((TextView) findViewById(R.id.recommend_text)).setText(shareContent);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new BackClickListener(this));
		((Button) findViewById(R.id.recommend_share)).setOnClickListener(new ShareClickListener(this));
		((Button) findViewById(R.id.recommend_sms)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RecommendFriends.this, RecommendFriendsSMS.class);
				intent.putExtra("content", shareContent);
				startActivity(intent);
			}
		});

		Button tab0 = (Button) findViewById(R.id.shuxiangbangdan);
		Button tab1 = (Button) findViewById(R.id.shuxiang);
		Button tab2 = (Button) findViewById(R.id.shuxiangleimu);
		Button tab3 = (Button) findViewById(R.id.shuxiangshuquan);
		Button tab4 = (Button) findViewById(R.id.shuxiangwofl);
		tab0.setOnClickListener(new TabClickListener(this, 0));
		tab1.setOnClickListener(new TabClickListener(this, 1));
		tab2.setOnClickListener(new TabClickListener(this, 2));
		tab3.setOnClickListener(new TabClickListener(this, 3));
		tab4.setOnClickListener(new TabClickListener(this, 5));
		tab4.setSelected(true);
	}

	/**
	 * Back to the main tab host (CLEAR_TOP, no transition) on the given tab. Index 5 is this
	 * screen's own button; the host has no such tab, so it stays on its current one.
	 */
	void switchTab(int index) {
		Intent intent = new Intent();
		intent.setClass(this, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
		shujia_new.selectTab(index);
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
		ActivityTracker.remove(this);
	}
}
