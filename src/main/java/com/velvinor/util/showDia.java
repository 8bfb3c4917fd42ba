/*
 * Alert activity telling the user that the SD card is unavailable and that the program will exit.
 * Both its exit button and any key press lead to BookCityHelper.restartApp.
 */
package com.velvinor.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;

public class showDia extends Activity {

	private Button exitButton;
	private TextView errorText;
	private TextView titleText;

	/**
	 * Any Exception from restartApp is printed and swallowed, so callers carry on afterwards.
	 */
	final void exitApp() {
		try {
			BookCityHelper.restartApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.showdia);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon1);

		exitButton = (Button) findViewById(R.id.button_custom_ok);
		exitButton.setText("退出");

		exitButton.setOnClickListener(new DialogExitClickListener(showDia.this));

		errorText = (TextView) findViewById(R.id.text_custom_error);
		errorText.setText("SDCARD不可用，程序将退出！");
		    
        titleText = (TextView)findViewById(R.id.title_custom);
        titleText.setText(R.string.app_alert);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, BACK included, is consumed here and triggers exitApp instead of the default
		// handling.
		exitApp();
		return true;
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
