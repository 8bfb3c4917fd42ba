/*
 * Full-screen activity with no title that shows the shujia.defaultCover bitmap. A checkbox is tied
 * to shujia.instance.adWeekOption, a close button finishes the activity, and tapping the image
 * opens shujia.currentBookPath. A background SplashTimerTask closes the screen after 30 seconds,
 * and onDestroy interrupts that thread.
 */
package com.velvinor.sunshinereader.logo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvinor.bookcity.shujia;
import com.velvinor.sunshinereader.R;

public class showAD extends Activity {
    /**
     * Package-private so CheckBoxClickListener can read its state.
     */
    CheckBox dontShowAgainBox;
    private ImageButton closeButton = null;
    private ImageView adImage = null;
    private Thread timerThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_ad);
        dontShowAgainBox = (CheckBox) findViewById(R.id.dontShowAgainBox);
        dontShowAgainBox.setOnClickListener(new CheckBoxClickListener(this));
        // Restoring the saved option after attaching the click listener is harmless, because
        // setChecked does not fire click listeners.
        dontShowAgainBox.setChecked(shujia.instance.adWeekOption.getValue());
        closeButton = (ImageButton) findViewById(R.id.close);
        adImage = (ImageView) findViewById(R.id.adview);
        closeButton.setOnClickListener(new CloseClickListener(this));
        adImage.setOnClickListener(new OpenAdClickListener(this));
        // Without a cover the activity finishes, yet the rest of onCreate still runs and the timer
        // thread still starts.
        if (shujia.defaultCover != null)
            adImage.setImageBitmap(shujia.defaultCover.getBitmap());
        else
            this.finish();
        timerThread = new Thread(new SplashTimerTask(this));
        timerThread.start();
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

    @Override
    protected void onDestroy() {
        if (timerThread != null)
            timerThread.interrupt();
        super.onDestroy();
    }
}
