/*
 * Shows the VIP offer screen: two texts from UserSettings, a confirm button that stays visible
 * only when a SIM reports ready, a back button and the shared five-tab bar. onCreate binds the
 * views and listeners once. onResume repaints the background frames through BookCityHelper each
 * time the screen comes back.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.b.SimDispatcher;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.notificationmanager.HandleNotify;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.umeng.a.a_2;

// 开通VIP
public class user_vip extends Activity {
	private ImageButton backButton;
	private FrameLayout backgroundContainer,backgroundMain;
	private LinearLayout panelLayout;
	private TextView vipDescribeText,monthlyTipText;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// The fullscreen flag is added before the layout is inflated, and only when the option is
		// on.
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.user_vip);

		backgroundContainer = (FrameLayout) findViewById(R.id.background_container);
		backgroundMain = (FrameLayout) findViewById(R.id.background_main);
		panelLayout = (LinearLayout) findViewById(R.id.shelf_background_op_page);
		// Integer math gives 255 * 2 / 3 = 170, so the panel background is drawn about two thirds
		// opaque.
		panelLayout.getBackground().setAlpha(255 * 2 / 3);
		vipDescribeText = (TextView) findViewById(R.id.vip_describe);
		monthlyTipText = (TextView) findViewById(R.id.monthly_tip);
		confirmButton = (Button) findViewById(R.id.btn_vip_confirm);
		backButton = (ImageButton) findViewById(R.id.user_setting_back_button);
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Back only finishes this screen; there is nothing to save here.
				finish();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	
			}
		});
		// GONE removes the button from layout entirely, so it takes no space when no SIM is ready.
		if(!isSimReady()){	
			confirmButton.setVisibility(Button.GONE);
		}
		// Both texts come from static getters on UserSettings and are set once, at creation.
		vipDescribeText.setText(UserSettings.getVipMessage());
		monthlyTipText.setText(UserSettings.getMonthlyTip());
		/*
		 * user_main_tab_book_me
		 */
		Button user_main_tab_book_me_1 = (Button)findViewById(R.id.user_main_tab_book_me_1);
		Button user_main_tab_book_me_2 = (Button)findViewById(R.id.user_main_tab_book_me_2);
		Button user_main_tab_book_me_3 = (Button)findViewById(R.id.user_main_tab_book_me_3);
		Button user_main_tab_book_me_4 = (Button)findViewById(R.id.user_main_tab_book_me_4);
		Button user_main_tab_book_me_5 = (Button)findViewById(R.id.user_main_tab_book_me_5);
		// The fifth tab is shown as current; each tab starts its screen and then finishes this one
		// instead of stacking on it.
		user_main_tab_book_me_5.setSelected(true);
		user_main_tab_book_me_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_vip.this,yonghuactivity.class);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_vip.this,history.class);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// CLEAR_TOP reuses an existing shujia_new in the task and clears the activities
				// above it.
				Intent intent = new Intent(user_vip.this,shujia_new.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_vip.this,HandleNotify.class).putExtra("tag", 1);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The fifth tab leads to the background settings screen, user_setting.
				Intent intent = new Intent(user_vip.this,user_setting.class);
				startActivity(intent);
				finish();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
		
		
		// The id returned by applyBackground is not kept here, since this screen has no background
		// choice.
		BookCityHelper.applyBackground(this, backgroundContainer, backgroundMain);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		a_2.a(this);
	}

	/**
	 * 判断SIM卡是否可用
	 * 
	 * @return SIM卡就绪返回true,否则返回false
	 */
	private boolean isSimReady() {
		// Ready requires a non-null TelephonyManager and a SimDispatcher state equal to
		// SIM_STATE_READY; the state itself is read through SimDispatcher.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		SimDispatcher simDispatcher = new SimDispatcher(this);
		if (tm != null && simDispatcher.getSimState() == TelephonyManager.SIM_STATE_READY)
			return true;
		else
			return false;
	}
}
