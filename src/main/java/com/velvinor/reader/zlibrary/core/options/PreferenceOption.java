/*
 * Base for the typed options, which read namespace and key directly.
 */
package com.velvinor.reader.zlibrary.core.options;

import android.content.SharedPreferences;

import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;

public class PreferenceOption {

    SharedPreferences preferences=null;
    String namespace;
    String key;

    public PreferenceOption(String nspace, String key){
        // The preferences are captured once here, so ZLAndroidApplication.getInstance() must
        // already return a live application.
        preferences = ZLAndroidApplication.getInstance().getPreferences();
        namespace = nspace;
        this.key = key;
    }
}
