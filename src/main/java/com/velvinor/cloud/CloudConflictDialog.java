/*
 * Activity that shows a conflict message, passed in the "msg" extra, with three buttons that each
 * get a listener built on this activity. The window is sized to 90 percent of the display width
 * when the activity is created and again after each configuration change. Any key press asks
 * CloudSyncManager to retry the sync before the default key handling runs. The activity registers
 * with ActivityTracker when created and unregisters when destroyed.
 */
package com.velvinor.cloud;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class CloudConflictDialog extends Activity
{
    /**
     * Set in initViews and used by onKeyDown.
     */
    CloudSyncManager syncManager;
    private Button cancelButton;
    private Button cloudButton;
    private Button localButton;
    private String message = null;
    private TextView messageView;

    /**
     * Must run after setContentView so the views exist and after message is read. A missing extra
     * shows as the text "null" because of the string concatenation.
     */
    private void initViews()
    {
        this.messageView = ((TextView)findViewById(2131165509));
        this.localButton = ((Button)findViewById(2131165376));
        this.cloudButton = ((Button)findViewById(2131165507));
        this.cancelButton = ((Button)findViewById(2131165510));
        this.messageView.setText("" + this.message);
        this.syncManager = CloudSyncManager.getInstance(this);
        this.localButton.setOnClickListener(new UploadLocalClickListener(this));
        this.cloudButton.setOnClickListener(new DownloadServerClickListener(this));
        this.cancelButton.setOnClickListener(new RetrySyncClickListener(this));
    }

    /**
     * Recomputes the width from the current display, so the 90 percent width follows any change in
     * display size.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ((int)(0.9D * display.getWidth()));
        getWindow().setAttributes(lp);
        getWindow().setGravity(17);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(2130903088);
        this.message = getIntent().getStringExtra("msg");
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ((int)(0.9D * display.getWidth()));
        getWindow().setAttributes(lp);
        getWindow().setGravity(17);
        initViews();
    }

    public void onDestroy()
    {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    /**
     * Every key, not only back, triggers retrySync; the key is still passed to the default
     * handling afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        this.syncManager.retrySync();
        return super.onKeyDown(keyCode, event);
    }

    public void onPause()
    {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    public void onResume()
    {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
}
