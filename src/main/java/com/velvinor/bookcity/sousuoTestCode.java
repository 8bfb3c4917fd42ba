/*
 * Keyword dialog: it shows the text passed in the intent extra "message" and gives the keyword
 * field to its listeners. Pressing Enter or the OK button acts on the typed text, and cancel
 * closes the screen.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class sousuoTestCode extends Activity{

	@Override
	public void onCreate(Bundle bundle){
		// The portrait lock and tracker registration happen before super.onCreate. The
		// registration is paired with the removal in onDestroy.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyword_input2);
		Bundle ss = getIntent().getExtras();
		String str = ss.getString("message");

		TextView message = (TextView) findViewById(R.id.dialog_message);
		EditText keyWord = (EditText) findViewById(R.id.keyword_input);
		Button ok = (Button) findViewById(R.id.item2);
		Button cancel = (Button) findViewById(R.id.item1);

		message.setText(str);

		keyWord.setOnKeyListener(new EnterKeyListener(this, keyWord));

		ok.setOnClickListener(new SaveKeywordClick(this,keyWord));

		cancel.setOnClickListener(new CloseClick(this));
	}
		@Override
		public void onDestroy(){
			super.onDestroy();
			ActivityTracker.remove(this);
		}

		@Override
		public void onPause()
		{
			super.onPause();
			com.umeng.a.a_2.a(this);
		}

		@Override
		public void onResume()
		{
			super.onResume();
			com.umeng.a.a_2.b(this);
		}
}
