/*
 * Reads and writes one long in the shared preferences under namespace concatenated with key.
 * getValue returns the constructor default when unset, and setValue commits synchronously.
 */
package com.velvinor.reader.zlibrary.core.options;

import android.content.SharedPreferences;

public class LongOption extends PreferenceOption {

    private long defaultValue;

    public LongOption(String nspace, String key, long defaultValue) {
        super(nspace, key);
        this.defaultValue = defaultValue;
    }

    public long getValue() {
        return preferences.getLong(namespace+key,defaultValue);
    }

    public void setValue(long value) {
        SharedPreferences.Editor edit=preferences.edit();
        edit.putLong(namespace + key, value);
        edit.commit();
    }
}
