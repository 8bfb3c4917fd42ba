/*
 * Shows a login dialog that is 90% of the screen width, with identity and password fields. Enter
 * in either field, or the login button, calls submitLogin. submitLogin shows a progress dialog and
 * queues a request on requestTask carrying the trimmed identity, the password and the device push
 * token; replies go to the LoginResultHandler2 handler. Cancel or the back key just finishes the
 * dialog.
 */
package com.velvinor.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;
import cn.velvinor.pushservice.client.PushConfig;

public class userloadingDialog extends Activity{
	EditText identifyInput;
	EditText passwordInput;
    private Button cancelButton, loginButton;
    NetRequestQueue requestTask;
    /**
     * Passed twice: into the request body builder and as the id argument of sendBytesRequest.
     */
    final int requestId = 113;// 特别指定的请求ID

    /**
     * Field initializers run before the constructor body, so handler already exists when
     * requestTask is built from it.
     */
    private Handler handler = new LoginResultHandler2(this);
    
	public userloadingDialog() {
        requestTask = new NetRequestQueue(this, handler);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Portrait lock and tracker registration happen before super.onCreate; onDestroy removes
    	// the tracker entry.
    	BookCityHelper.lockPortrait(this);
    	ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userlogin);
        Display display=getWindowManager().getDefaultDisplay();
        LayoutParams attributes = this.getWindow().getAttributes();
        // The width is truncated to an int, e.g. a 720 px display gives 648 and 1080 gives 972.
        attributes.width=(int)(display.getWidth()*0.9);
        this.getWindow().setAttributes(attributes);
        this.getWindow().setGravity(Gravity.CENTER);
        identifyInput = (EditText) findViewById(R.id.userlogin_id);
        passwordInput = (EditText) findViewById(R.id.userlogin_password);
        cancelButton = (Button) findViewById(R.id.userlogin_cancel);
        loginButton = (Button) findViewById(R.id.userlogin_login);

        identifyInput.setOnKeyListener(new OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                // Only ACTION_DOWN submits, so one Enter press sends one request instead of two
                // (down and up); returning false leaves the key to the field's own handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) 
                    {
                    	submitLogin();
                    } 
                }
                return false;
            }
        });
        
        passwordInput.setOnKeyListener(new OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) 
                    {
                    	submitLogin();
                    } 
                }
                return false;
            }
        });
        
        loginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                submitLogin();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();   
            }
        });

    }

    void submitLogin() {
    	String token = PushConfig.getInstance().getDeviceToken(this);
    	// The progress dialog is shown before the request is queued and receives requestTask.
    	DialogUtil.showProgress(this, null, "联网中,请稍候……", requestTask);
    	// Identity and password are trimmed and joined into the suffix as is, e.g. " abc " is sent
    	// as abc, and the push token is appended after them.
    	requestTask.sendBytesRequest(
                "http://api.example/mobile/singlebook/android/3.1", 
                ActionCodes.buildRequestWithSuffix( // 请求
                		requestId, 
                        "&identify=" + identifyInput.getText().toString().trim() + 
                        "&password=" + passwordInput.getText().toString().trim() +
                        "&token=" + token
                    ),
                    requestId);
    	
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the dialog and returns true; search is consumed; other keys go to the
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    	return true;
    }
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	ActivityTracker.remove(this);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	a_2.a(this);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	a_2.b(this);
    }


}
