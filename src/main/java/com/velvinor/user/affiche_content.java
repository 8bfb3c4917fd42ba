package com.velvinor.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows one notice of the list opened from affiche. Extras: "arrIndex" (the contents of every
 * loaded notice, in list order) and "arrPos" (the one tapped); the buttons step to the previous and
 * next notice.
 */
public class affiche_content extends Activity {
	String[] contents;
	int position;
	TextView titleText;
	TextView contentText;
	Button prevButton;
	Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affiche_content);
		contents = getIntent().getStringArrayExtra("arrIndex");
		if (contents == null)
			contents = new String[0];
		position = getIntent().getIntExtra("arrPos", 0);

		titleText = (TextView) findViewById(R.id.helpdetail_title_text);
		contentText = (TextView) findViewById(R.id.helpdetail_content_text);
		prevButton = (Button) findViewById(R.id.btnLeft);
		nextButton = (Button) findViewById(R.id.btnRight);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotice(position - 1);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotice(position + 1);
			}
		});
		showNotice(position);
	}

	/** Out-of-range positions are ignored, so the first and last notice stay put. */
	void showNotice(int pos) {
		if (pos < 0 || pos >= contents.length)
			return;
		position = pos;
		titleText.setText("公告 " + (pos + 1) + "/" + contents.length);
		contentText.setText(contents[pos]);
		prevButton.setEnabled(pos > 0);
		nextButton.setEnabled(pos < contents.length - 1);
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
