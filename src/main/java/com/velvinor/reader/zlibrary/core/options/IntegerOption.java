/*
 * Reads and writes one int in the shared preferences under namespace concatenated with key, e.g.
 * "page" and "Size" give "pageSize". getValue falls back to the constructor default when unset.
 */
package com.velvinor.reader.zlibrary.core.options;

import android.content.SharedPreferences;

public class IntegerOption extends PreferenceOption {

    private int defaultValue;

    public IntegerOption(String nspace, String key,int min, int max, int defaultValue) {
        super(nspace, key);
        this.defaultValue = defaultValue;
    }

    public int getValue() {
        return preferences.getInt(namespace+key,defaultValue);
    }

    public void setValue(int value) {
        SharedPreferences.Editor edit=preferences.edit();
        edit.putInt(namespace+key,value);
        // commit writes synchronously and its result is not checked.
        edit.commit();

    }
}
