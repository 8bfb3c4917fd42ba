/*
 * Shows a crash report: the stack trace from the "reader.stacktrace" extra is appended below a
 * fixed message that includes the app version. Two buttons get listeners, one given the trace and
 * version, the other the activity. The activity registers with ActivityTracker on create and
 * removes itself on destroy. exitApp restarts the app through BookCityHelper, then finishes and
 * runs cleanUp, printing any exception instead of passing it on.
 */
package com.velvinor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.notificationmanager.NotificationHelper;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class BugReportActivity extends Activity {

    /**
     * Returns the package's versionName, or an empty string if the lookup throws.
     */
    private String getAppVersion() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }catch(Exception e){
        }
        return version;
    }

    final void exitApp() {
        try {
            // An exception here skips finish and cleanUp, since they follow it in the same try
            // block.
            BookCityHelper.restartApp();
            
            finish();
            cleanUp();
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Kills the reader's background process and clears its notification.
    public void cleanUp() {
        
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .killBackgroundProcesses("com.velvinor.reader.book46729");
        
        NotificationHelper.getInstance(this).cancelNotification(101);
        CloudSyncManager.cancelAll(); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait lock and tracking happen before super.onCreate, ahead of any layout or extra
        // being read.
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        
        super.onCreate(savedInstanceState);
        setContentView(2130903083);

        Intent it = getIntent();
        String stackTrace = it.getStringExtra("reader.stacktrace");
        TextView textView = (TextView) findViewById(2131165493);
        
        try {
            // Lets the text view scroll long traces; if this fails, only scrolling is lost.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }catch(Exception e){
            //Ignore
        }
        
        textView.setClickable(false);
        textView.setLongClickable(false);

        String version = getAppVersion();
        textView.append("i悦读 " + version + " 发生了错误！我们对此引起您的不便表示歉意。我们希望您选择此错误报告给我们，以帮助我们改善产品的质量。\n请重新进入程序！\n\n错误信息：\n");

        // With no extra the report shows only the fixed text, and the email listener still
        // receives a null trace.
        if (stackTrace != null) {
            textView.append(stackTrace);
            System.out.println("stackTrace = " + stackTrace);
        }
        findViewById(2131165494).setOnClickListener(
                        new BugReportEmailListener(this, stackTrace, version));
        findViewById(2131165495).setOnClickListener(
                        new BugReportCloseListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this); 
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
