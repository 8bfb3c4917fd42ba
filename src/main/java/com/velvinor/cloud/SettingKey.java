package com.velvinor.cloud;

/**
 * The settings kept in Cloud_setting. Each name is the row's name column and matches the key of
 * the same setting in the server's "setting" object.
 */
public enum SettingKey {
	BOOKSHELFSTYLE("shelfStyle"),
	ENTRYPOSITION("entryPosition"),
	BOOKSHELFNAME("shelfName"),
	CLOUDOPTION("cloudSynMode"),
	BACKGROUND("bgId"),
	WLAN("wifiDownBgOnly"),
	CONFLICTOPTION("conflictOption"),
	PUSHOPTION("pushOption");
	private final String name;
	SettingKey(String name){
		this.name=name;
	}
	public String getName() {
		return name;
	}
	
}
