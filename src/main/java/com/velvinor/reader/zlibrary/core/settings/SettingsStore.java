/*
 * Persists the reader's display and help settings in the application's SharedPreferences, with
 * each key prefixed by the current user name, e.g. user "u1" and "TextSize" give "u1TextSize". One
 * lazily created instance serves all callers. Many getters and setters also copy the value into
 * static fields of ReaderConfig or ReaderOverlay, so code reading those fields sees it without
 * going back to preferences. When the open book's path ends in /iydhelp.epub, day/night mode is
 * pinned to day, and changing that mode also updates screen brightness or page style.
 */
package com.velvinor.reader.zlibrary.core.settings;

import android.content.SharedPreferences;

import com.velvinor.bookcity.shujia;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderOverlay;
import com.velvinor.reader.ScreenBrightness;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.user.UserSettings;

public class SettingsStore {

    private	static SettingsStore instance = null;
    private SharedPreferences prefs = null;

    private	SettingsStore() {
        prefs = ZLAndroidApplication.getInstance().getPreferences();
    }

    /**
     * The store is created on the first call, and every later call returns that same instance.
     */
    public	static SettingsStore getInstance() {
        if ( instance == null )
            instance = new SettingsStore();

        return instance;
    }

    /**
     * Every put and get re-fetches prefs from ZLAndroidApplication instead of relying on the
     * constructor's copy, and stores under xmlFile+key; commit writes synchronously and its result
     * is ignored.
     */
    public void putInt(final String xmlFile, final String key, final int val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        SharedPreferences.Editor edit=prefs.edit();
        edit.putInt(xmlFile+key, val);
        edit.commit();
    }

    public void putBoolean(final String xmlFile, final String key, final Boolean val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        SharedPreferences.Editor edit=prefs.edit();
        edit.putBoolean(xmlFile+key, val);
        edit.commit();
    }

    public void putString(final String xmlFile, final String key, final String val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        SharedPreferences.Editor edit=prefs.edit();
        edit.putString(xmlFile+key, val);
        edit.commit();
    }

    public int getInt(final String xmlFile, final String key, final int val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        return prefs.getInt(xmlFile+key, val);
    }

    public Boolean getBoolean(final String xmlFile, final String key, final Boolean val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        return prefs.getBoolean(xmlFile+key, val);
    }

    public String getString(final String xmlFile, final String key, final String val){
        prefs = ZLAndroidApplication.getInstance().getPreferences();
        return prefs.getString(xmlFile+key, val);
    }

    /**
     * Returns true only when a ReaderActivity is live and its book path ends in /iydhelp.epub; no
     * activity or a null path gives false.
     */
    private boolean isHelpBook() {
        String path = null;
        if(ReaderActivity.instance != null){
            path = ReaderActivity.instance.getBookPath();
        }
        return path != null && path.endsWith("/iydhelp.epub");
    }

	/**
	 * The default is 22 when unset, and the getter also overwrites ReaderConfig.titleTextSize with
	 * the stored value.
	 */
	public float getTextSize() {
        ReaderConfig.titleTextSize = getInt(UserSettings.getUserName(),"TextSize", 22);
        return ReaderConfig.titleTextSize;
    }

    /**
     * The size is stored as an int, so setTextSize(22.7f) persists 22, while
     * ReaderConfig.titleTextSize keeps 22.7 until getTextSize next reloads it.
     */
    public void setTextSize(final float textSize) {
        putInt(UserSettings.getUserName(),"TextSize", (int)textSize);
        ReaderConfig.titleTextSize = textSize;
    }
	

    public int getAnimMode(){

        ReaderConfig.pageMode = getInt(UserSettings.getUserName(), "AnimMode", 1);

        return ReaderConfig.pageMode;
    }

	public void setAnimMode(final int mode) {
        ReaderConfig.pageMode = mode;
        putInt(UserSettings.getUserName(), "AnimMode", mode);
		ReaderConfig.pageMode = mode;
	}
	

    public int getRotateMode() {
        return getInt(UserSettings.getUserName(),"RotateMode" , 1);
    }

	/**
	 * Reads the same TextSize key with default 31, so it yields 31 only if no size was ever
	 * stored; like getTextSize, it overwrites ReaderConfig.titleTextSize.
	 */
	public float getDefaultTextSize() {
        ReaderConfig.titleTextSize = getInt(UserSettings.getUserName(),"TextSize", 31);
        return ReaderConfig.titleTextSize;
    }

    public void setRotateMode(final int rotateMode){
        putInt(UserSettings.getUserName(),"RotateMode" , rotateMode);
    }
	

    public void setNeedVerticalHelp(final boolean needHelp) {
        putBoolean(UserSettings.getUserName(),"IsNeedHelpV", needHelp);
    }
	
	/**
	 * The help flags default to true, so help counts as needed until a setter stores false.
	 */
	public boolean isNeedHorizontalHelp() {
		return getBoolean(UserSettings.getUserName(),"IsNeedHelpH", true);
	}

    public void setNeedHorizontalHelp(final boolean needHelp) {
        putBoolean(UserSettings.getUserName(),"IsNeedHelpH", needHelp);
    }
	
	public boolean isNeedVerticalHelp() {
		return getBoolean(UserSettings.getUserName(),"IsNeedHelpV", true);
	}

    public boolean needsEpubHelp() {
        return getBoolean(UserSettings.getUserName(), "IsNeedShowEpubHelp", true);
    }

    public void setNeedEpubHelp(final boolean needHelp) {
        putBoolean(UserSettings.getUserName(), "IsNeedShowEpubHelp", needHelp);
    }

    public boolean needsLineActionHelp() {
        return getBoolean(UserSettings.getUserName(), "IsNeedShowLineactionHelp", true);
    }

    public void setNeedLineActionHelp(final boolean needHelp) {
        putBoolean(UserSettings.getUserName(), "IsNeedShowLineactionHelp", needHelp);
    }

    public int getNoteStyleMode(){
        return getInt(UserSettings.getUserName(), "NoteStyleMode", 1);
    }

    public void setNoteStyleMode(final int mode){
        putInt(UserSettings.getUserName(), "NoteStyleMode", mode);
    }


	/**
	 * Mode 1 selects the night key (default 40); any other mode, including the forced day mode for
	 * the help book, selects the day key (default 50).
	 */
	public int getBrightness(){
        int brightness = 0;
        if (this.getDayNightMode() == 1) {
            brightness = this.getInt(UserSettings.getUserName(),"BrightnessValueNight", 40);
        } else {
            brightness = this.getInt(UserSettings.getUserName(),"BrightnessValue", 50);
        }

        return brightness;
    }

    /**
     * Picks the key with the same mode test as getBrightness and copies the value into the
     * matching ReaderOverlay field: largePageSize for night, normalPageSize otherwise.
     */
    public void setBrightness(int brightness) {
        if (this.getDayNightMode() == 1) {
            this.putInt(UserSettings.getUserName(),"BrightnessValueNight", brightness);
            ReaderOverlay.largePageSize = brightness;
        } else {
            this.putInt(UserSettings.getUserName(),"BrightnessValue", brightness);
            ReaderOverlay.normalPageSize = brightness;
        }
    }

	public int getTopBlank()
	{
		return getInt(UserSettings.getUserName(),"TopBlank", 45);
	}

    public void setTopBlank(final int blank) {
        putInt(UserSettings.getUserName(),"TopBlank", blank);
        ReaderConfig.paddingTop = blank;
    }

    public void setLineSpace(final int lineSpace) {
        putInt(UserSettings.getUserName(),"LineSpace", lineSpace);
        ReaderConfig.minScale = lineSpace;
    }
	public int getLightTimerType()
	{
		return getInt(UserSettings.getUserName(),"LightTimerType", 2);
	}

    public void setLightTimerType(final int type) {
        putInt(UserSettings.getUserName(),"LightTimerType", type);
    }

	public int getFontSizeButtonNum()
	{
		return getInt(UserSettings.getUserName(),"FontSizeButtonNum", 1);
	}

    public void setFontSizeButtonNum(final int num) {
        putInt(UserSettings.getUserName(),"FontSizeButtonNum", num);
    }
	
	
	public int getVolumeKeyFunc()
	{
		return getInt(UserSettings.getUserName(),"VolumekeyFunc", 0);
	}

    public void setVolumeKeyFunc(final int kfunc) {
        putInt(UserSettings.getUserName(),"VolumekeyFunc", kfunc);
    }

	/**
	 * For the help book this returns 0 without reading preferences, so a stored night mode does
	 * not apply there.
	 */
	public int getDayNightMode(){
        return isHelpBook() ? 0:getInt(UserSettings.getUserName(), "DayNightMode", 0);
    }

    /**
     * Outside the help book the mode is saved first, so the getBrightness calls below already use
     * the new mode; inside it nothing is saved and the first branch always runs.
     */
    public void setDayNightMode(final int mode) {
        if (!isHelpBook()) {
            putInt(UserSettings.getUserName(), "DayNightMode", mode);
        }

        if (mode == 0 || isHelpBook()) {
            if (shujia.pdfOpening) {
                ScreenBrightness.setBrightness(getBrightness());
            } else {
                ReaderOverlay.getInstance().loadCustomStyle();
            }
        } else {

            // For PDFs, the stored brightness for the new mode is read, the screen is set to 1.0f,
            // and the value is written back through setBrightness, which also refreshes the
            // ReaderOverlay field for that mode.
            if (shujia.pdfOpening) {
                int brightness = getBrightness();
                ScreenBrightness.setBrightness(1.0f);
                setBrightness(brightness);
            }
            // The bitmap is recycled and the field is cleared so the recycled bitmap cannot be
            // drawn later.
            if(ReaderConfig.defaultBitmap != null) {
                ReaderConfig.defaultBitmap.recycle();
                ReaderConfig.defaultBitmap = null;
            }
            ReaderConfig.markerColor = 0xFF000000;
            ReaderConfig.textColor = 0xFF666666;
            ReaderOverlay.normalPageSize = 15;
        }
    }

    public void setCharSpace(final int val) {
        putInt(UserSettings.getUserName(), "CharSpace", val);
        ReaderConfig.topOffset = val;
    }

    public void setBottomBlank(final int blank) {
        putInt(UserSettings.getUserName(),"BottomBlank", blank);

        ReaderConfig.footerTextSize = blank;
    }

    public void setLeftBlank(final int blank) {
        putInt(UserSettings.getUserName(),"LeftBlank", blank);
        ReaderConfig.edgeMargin = blank;
    }

    public void setRightBlank(final int blank) {
        putInt(UserSettings.getUserName(),"RightBlank", blank);
        ReaderConfig.edgeWidth = blank;
    }

	/**
	 * Reading the flag (default false) also copies it into ReaderConfig.showBorder.
	 */
	public boolean isFullScreen(){
        ReaderConfig.showBorder = getBoolean(UserSettings.getUserName(),"FullScrSwitch",  false);
        return ReaderConfig.showBorder;
    }

    public void setFullScreen(final boolean fullscreen) {
        putBoolean(UserSettings.getUserName(),"FullScrSwitch", fullscreen);
        ReaderConfig.showBorder = fullscreen;
    }
}
