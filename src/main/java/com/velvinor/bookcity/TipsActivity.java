package com.velvinor.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;

/**
 * The tips, one page each (R.array.tips). A page comes after another when "下一条" is pressed:
 * the page read fades, then the next shows (TipsAnimationEndListener). "重播" shows them all and
 * plays their fade-in one after another (TipsPageAnimationListener), ending on the last.
 */
public class TipsActivity extends Activity {

	View[] pages;
	int currentPage;
	/** The fade-in that the replay hands from page to page. */
	Animation animation;
	TextView counterText;
	Button nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips_activity);
		counterText = (TextView) findViewById(R.id.tips_counter);
		nextButton = (Button) findViewById(R.id.tips_next);

		LinearLayout pageList = (LinearLayout) findViewById(R.id.tips_pages);
		String[] tips = getResources().getStringArray(R.array.tips);
		pages = new View[tips.length];
		for (int i = 0; i < tips.length; i++) {
			TextView page = new TextView(this);
			page.setText(tips[i]);
			page.setTextColor(0xFF000000);
			page.setTextSize(18);
			page.setPadding(20, 20, 20, 20);
			page.setVisibility(View.GONE);
			pageList.addView(page);
			pages[i] = page;
		}
		animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(400);
		animation.setAnimationListener(new TipsPageAnimationListener(this));

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});
		findViewById(R.id.tips_replay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replay();
			}
		});
		currentPage = 0;
		showPage(0);
	}

	/** Shows the page (those before it stay shown) and the count read so far. */
	void showPage(int page) {
		pages[page].setVisibility(View.VISIBLE);
		counterText.setText((page + 1) + "/" + pages.length);
		nextButton.setText(page == pages.length - 1 ? "关闭" : "下一条");
	}

	/** The last page closes the tips; otherwise the page read fades before the next shows. */
	void nextPage() {
		if (currentPage >= pages.length - 1) {
			finish();
			return;
		}
		currentPage++;
		Animation turn = new AlphaAnimation(1f, 0.3f);
		turn.setDuration(200);
		turn.setAnimationListener(new TipsAnimationEndListener(this));
		pages[currentPage - 1].startAnimation(turn);
	}

	void replay() {
		for (int i = 0; i < pages.length; i++) {
			showPage(i);
		}
		currentPage = 0;
		animation.reset();
		pages[0].setAnimation(animation);
		animation.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
