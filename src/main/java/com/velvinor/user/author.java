/*
 * Screen that shows three fixed texts for writers, an optional menu-help overlay, and a close
 * button wired to AuthorCloseClickListener when the layout has one.
 */
package com.velvinor.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class author extends Activity {

	TextView titleText;
	TextView guideText;
	TextView sloganText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author);
		// Defaults to false when the extra is absent, which leaves the overlay at its layout
		// visibility.
		Boolean isSelShowMenuHelp = this.getIntent().getBooleanExtra(
				"menuhelp", false);
		if (isSelShowMenuHelp) {
			((FrameLayout) findViewById(R.id.frmMenuhelp))
					.setVisibility(View.VISIBLE);
		}
		
		ImageButton ibtnClose = (ImageButton) findViewById(R.id.ibtn_title_right);

		// The close button may be missing from the layout, so it is wired only when findViewById
		// returns it.
		if (ibtnClose != null) {
			ibtnClose.setOnClickListener(new AuthorCloseClickListener(this));
		}

		// Each text view receives a hard-coded string. The three texts are independent and can be
		// set in any order.
		titleText = (TextView) findViewById(R.id.tvTitle);
		String info = "     墨香中文网www.moxiang.example连载最新最热的网络小说，手机电脑同步写作，无论何时何地都能轻松写作，发布作品查看作品信息，让您能更加享受写作乐趣，用户注册即可发布作品。";
		titleText.setText(info);

		guideText = (TextView) findViewById(R.id.tvGuide);
		String guide = "写作三部曲：注册账号---发布作品---获取稿酬\n  \n多渠道营销：网络，手机，网上书店，手持阅读器，数字图书馆\n  \n作者福利：签约金，写作全勤，完本奖励，销售分成。";
		guideText.setText(guide);

		sloganText = (TextView) findViewById(R.id.tvSlogan);
		String slogan = "如果你拥有一个当作家的梦，那么拿起你手中的笔，来墨香实现你的梦想吧，你想你的书被千万读者追捧吗？你想你的书出现在网络，手机，数字图书馆那里吗？那还犹豫什么，墨香是你最好的选择！爱读书，爱生活！";
		sloganText.setText(slogan);

	}

	/**
	 * Pairs with the a_2.b call in onResume, so each pause and resume passes this activity to the
	 * matching method.
	 */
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
