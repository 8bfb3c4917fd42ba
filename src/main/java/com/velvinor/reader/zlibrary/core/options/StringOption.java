/*
 * Reads and writes one string in the shared preferences under namespace concatenated with key,
 * e.g. "font" and "Name" give "fontName". getValue returns the constructor default when absent.
 */
package com.velvinor.reader.zlibrary.core.options;

import android.content.SharedPreferences;

public class StringOption extends PreferenceOption {

    private String defaultValue;

    public StringOption(String nspace, String key, String defaultValue) {
        super(nspace, key);
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return preferences.getString(namespace+key, defaultValue);
    }

    public void setValue(String value) {
        SharedPreferences.Editor edit=preferences.edit();
        edit.putString(namespace+key, value);
        // commit writes synchronously and its result is not checked.
        edit.commit();
    }
}
