package com.velvinor.reader.zlibrary.ui.android.library;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The app's Application, named in the manifest. It keeps the running instance for the static
 * callers, creates the AndroidApplication that BaseApplication.getInstance() hands out, and owns
 * the preferences that the option classes keep under namespace+key.
 */
public class ZLAndroidApplication extends Application {
    private static ZLAndroidApplication instance;

    public static ZLAndroidApplication getInstance() {
        return instance;
    }

    /** Set as soon as the context exists: components made before onCreate read the preferences. */
    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new AndroidApplication();
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("preferences", MODE_PRIVATE);
    }
}
