/*
 * Second help screen with the same load-or-show logic as usinghelp. It adds an optional
 * full-screen mode, a "帮助" title when opened with the menuhelp extra, and the app's version name
 * appended to cached help text. Content comes from ProfileParser.helpContent when it is non-empty.
 * Otherwise a progress dialog is shown and a request with code 51 is sent through a queue built
 * with UsingHelpVersionHandler. The loading dialog is held in a static field shared across
 * instances.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;

public class yonghu_help extends Activity  {
	
	TextView titleText;
	TextView reloadText;
	TextView contentText;
	
	/**
	 * Same code as usinghelp's help request; it is passed to both buildRequestWithSuffix and
	 * sendBytesRequest.
	 */
	final int ticketListRequestCode = 51;
	public static ProgressDialog loadingDialog;
	
	private final Handler handler = new UsingHelpVersionHandler(this);
	NetRequestQueue netRequester = new NetRequestQueue(this,handler);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set only when the stored full-screen option is on, and before
		// setContentView.
		if(BookCityHelper.getInstance().fullScreenOption.getValue()){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.yonghu_help_detail);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.back);
		if (closeButton != null)
			closeButton.setOnClickListener(new UsingHelpCloseListener(this));	
		titleText = (TextView)findViewById(R.id.helpdetail_title_text);
		reloadText = (TextView)findViewById(R.id.helpdetail_reload_text);
		// The title is replaced only when the launching intent carries menuhelp set to true;
		// without the extra, the layout's own title stays.
		if(getIntent().getBooleanExtra("menuhelp", false)){
			((TextView)findViewById(R.id.yonghu_title_id)).setText("帮助");
		}
		reloadText.setText(Html.fromHtml("<u> <font color='blue'>   重新载入</font></u>"));
		reloadText.setOnClickListener(new UsingHelpRetryListener(this));
		contentText = (TextView)findViewById(R.id.helpdetail_content_text);
		String ver = null;
		PackageManager packageManager = getPackageManager();
		// Looks up this package's versionName. On NameNotFoundException, ver stays null and the
		// help text is shown without a version suffix.
		try {
			ver = packageManager.getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Example: helpContent "Guide" with versionName V is shown as "Guide当前版本：V", joined with
		// no separator. A null or empty helpContent triggers loadHelpContent instead.
		if (ProfileParser.helpContent == null || ProfileParser.helpContent.equals(""))
			loadHelpContent();
		else
			contentText.setText(ProfileParser.helpContent+(ver!=null?"当前版本："+ver:""));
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
		String suffix = "&pageIndex=0&pageNum=100&sortType=0&identify=center";
		byte[] r = ActionCodes.buildRequestWithSuffix(ticketListRequestCode, suffix);
		netRequester.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1", r, ticketListRequestCode);
	}

	public void showLoadingDialog(Context context, String title, String prompt,NetRequestQueue reuestNet) {
		// On the first call loadingDialog is null. The empty catch lets that, or any other dismiss
		// failure, pass so the replacement dialog still appears.
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
		loadingDialog = null;
		// The dialog is built with netRequester and is non-cancelable, so the user cannot close it
		// with the back key.
		loadingDialog = new YonghuHelpProgressDialog(this, context,reuestNet);
		loadingDialog.setCancelable(false);
		loadingDialog.setTitle(title);
		loadingDialog.setMessage(prompt);
		loadingDialog.show();
	}

}
