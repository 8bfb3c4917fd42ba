/*
 * Reads and writes one boolean in the shared preferences under namespace followed by key, e.g.
 * "view" and "Night" give "viewNight". getValue returns the constructor default when nothing is
 * stored.
 */
package com.velvinor.reader.zlibrary.core.options;

import android.content.SharedPreferences;

public class BooleanOption extends PreferenceOption {

    private boolean defaultValue;

    public BooleanOption(String nspace, String key, boolean defaultValue){
        super(nspace, key);
        this.defaultValue = defaultValue;
    }

    public void setValue(boolean value){

        SharedPreferences.Editor edit=preferences.edit();
        edit.putBoolean(namespace+key, value);
        // commit writes synchronously and its result is not checked.
        edit.commit();
    }

    public boolean getValue(){
        return preferences.getBoolean(namespace+key,defaultValue);
    }
}
