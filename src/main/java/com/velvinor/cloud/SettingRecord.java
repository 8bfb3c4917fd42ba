package com.velvinor.cloud;

/**
 * One settings reply of the server (tag 144): status is "ok" or "conflict", serSynVersion the
 * server's settings version, the rest the values of its "setting" object. bgId is already turned
 * into a local background id.
 */
public class SettingRecord {
    public int serSynVersion;
    public String status;
    public String msg;

    public String shelfName;
    public int bgId;
    public boolean wifiDownBgOnly;
    public String cloudSynMode;
    public String conflictOption;
    public boolean pushOption;
    public String entryPosition;
    public String shelfStyle;
}
