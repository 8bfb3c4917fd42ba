package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import com.velvinor.b.SimDispatcher;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

public class register2 extends Activity {
	
	String responseText = "";
	String[] parsedFields = new String[2];
	String imsi, deviceId;
	EditText etUserName;
	EditText etSection;
	Button btnGetSection, btnSubmit;
	final int requestCode = 38;
	/**
	 * Static, so it is shared by every instance; cleared on create and when a result comes back
	 * without data.
	 */
	static boolean resultPending = false;
	public static Dialog messageDialog = null;// 消息提示框
	private final Handler responseHandler = new RegisterHandler(this);
	NetRequestQueue netClient = new NetRequestQueue(this, responseHandler);
	
	/**
	 * The progress dialog is tied to netClient first. The SMS is sent only when not yet activated,
	 * and the request goes out either way.
	 */
	void requestVerification() {
		DialogUtil.showProgress(this, null, "联网中，请稍候……", netClient);
		if(!UserSettings.isActivated()){
			sendSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
		}
		String url = "http://api.reader.example/mobile/singlebook/android/3.1";
		// loginName is the trimmed entry, and both imsi and deviceId carry the SIM id.
		String content = "&loginName=" + etUserName.getText().toString().trim() + "&imsi=" + UserSettings.getSimId() + "&deviceId=" + UserSettings.getSimId() + "&optType=0";
		netClient.sendBytesRequest(url, ActionCodes.buildRequestWithSuffix(112, content), 67);
	}
	
	public void showMessageDialog(Context context,String title,String message){
		messageDialog = new AlertDialog.Builder(context)
		.setMessage(message+"\n")
		.setPositiveButton("返回",new RegisterDialogListener(this))
		.create();
		messageDialog.show();
	}
	
	/**
	 * Sends nothing when the number or the message is null. Every call registers a new
	 * SmsSentReceiver, and send exceptions are dropped.
	 */
	public void sendSms(String smsNum,String message){
		if(smsNum!=null && message !=null){
			// Both broadcasts use request code 0, but their actions differ, so the PendingIntents
			// stay distinct.
			PendingIntent pi=PendingIntent.getBroadcast(this,0,new Intent("SMS_SENT"),0);
			PendingIntent pi2=PendingIntent.getBroadcast(this,0,new Intent("SMS_DELIVERED"),0);
			this.registerReceiver(new RegisterResultReceiver(this),new IntentFilter("SMS_SENT"));
			try {
				SmsManager sms=SmsManager.getDefault();

				if(BookCityHelper.showInfoOption.getValue()){
					System.out.println("Temp.log.sendTextMessage.to1="+smsNum+"\t  msg="+message);
				}
				SimDispatcher ss = new SimDispatcher(register2.this);
				ss.sendTextMessage(smsNum,null, message, pi,pi2);			
			}catch (Exception e) {}
		}
	}

	/**
	 * requestCode and resultCode are not checked. A missing intent, extras or empty "data" clears
	 * resultPending and closes the page; otherwise the page stays open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		byte[] data;
		DataInputStream input;
		
		Bundle extras = intent != null ? intent.getExtras() : null;
		data = extras != null ? extras.getByteArray("data") : null;
		if (data != null && data.length > 0) {
			input = new DataInputStream(new ByteArrayInputStream(data));
		}else {
			resultPending = false;
			finish();
		}
		return;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is applied before the layout is set.
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setContentView(R.layout.register2);
		resultPending = false;
		etUserName = (EditText) findViewById(R.id.register2_etUserName);
		etSection = (EditText) findViewById(R.id.register2_etSection);
		btnGetSection = (Button) findViewById(R.id.register2_btnGetSection);
		btnSubmit = (Button) findViewById(R.id.register2_btnSubmit);
		TextView topbar = (TextView) this.findViewById(R.id.register2_toptitle);
		imsi = UserSettings.getSimId();
		deviceId = UserSettings.getUserName();
		btnGetSection.setOnTouchListener(new RegisterSubmitListener(this));
		btnSubmit.setOnTouchListener(new RegisterSubmitListener(this));
	}
	
	@Override
    public void onPause() {
        // Paired with onResume so the analytics session matches the visible period.
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
	
}
