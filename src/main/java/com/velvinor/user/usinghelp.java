/*
 * Help screen that shows ProfileParser.helpContent when it is non-null and non-empty, and fetches
 * the content otherwise. A fetch first shows a non-cancelable progress dialog tied to
 * netRequester, then sends a request tagged with code 51. The queue is built with a
 * UsingHelpMessageHandler holding this activity. The reload link is handled by
 * HelpHideViewsClickListener.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;

public class usinghelp extends Activity{
	
	TextView titleText;
	TextView reloadText;
	TextView contentText;
	
	final int ticketListRequestCode = 51;
	/**
	 * Static, so a single slot is shared by every instance of this screen; each showLoadingDialog
	 * call replaces whatever it held.
	 */
	public static ProgressDialog loadingDialog;
	
	/**
	 * Must be initialised before netRequester, which is built with it in the next field
	 * initialiser.
	 */
	private Handler handler = new UsingHelpMessageHandler(this);
	NetRequestQueue netRequester = new NetRequestQueue(this,handler);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usinghelp);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.back);
		if (closeButton != null)
			closeButton.setOnClickListener(new HelpCloseClickListener(this));	
		
		titleText = (TextView)findViewById(R.id.helpdetail_title_text);
		reloadText = (TextView)findViewById(R.id.helpdetail_reload_text);
		reloadText.setText(Html.fromHtml("<u> <font color='blue'>   重新载入</font></u>"));
		reloadText.setOnClickListener(new HelpHideViewsClickListener(this));
		contentText = (TextView)findViewById(R.id.helpdetail_content_text);
		
		// Null and empty both count as "not loaded yet", so either one triggers a network request
		// instead of showing blank text.
		if (ProfileParser.helpContent == null || ProfileParser.helpContent.equals(""))
			loadHelpContent();
		else
			contentText.setText(ProfileParser.helpContent);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    a_2.a(this); 
	  }
	@Override
	public void onResume(){
		super.onResume();
		a_2.b(this); 
	}
	
	void loadHelpContent() {
		showLoadingDialog(this, null, "联网中,请稍候……", netRequester);
		// Same suffix and request code that yonghu_help sends. It differs from the user center's
		// ticket-list request only in identify.
		String suffix = "&pageIndex=0&pageNum=100&sortType=0&identify=center";
		byte[] r = ActionCodes.buildRequestWithSuffix(ticketListRequestCode, suffix);
		netRequester.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1", r, ticketListRequestCode);
	}

	public void showLoadingDialog(Context context, String title, String prompt,NetRequestQueue reuestNet) {
		// On the first call loadingDialog is still null. The empty catch lets that, or any other
		// dismiss failure, pass so the new dialog is still shown.
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
		loadingDialog = null;
		loadingDialog = new UsingHelpProgressDialog(this, context,reuestNet);
		loadingDialog.setCancelable(false);
		loadingDialog.setTitle(title);
		loadingDialog.setMessage(prompt);
		loadingDialog.show();
	}

}
