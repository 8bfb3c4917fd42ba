package com.velvinor.cloud;

/**
 * Where the app opens: the bookshelf or the web book city. Each value is the string stored in
 * settings and exchanged with the server.
 */
public enum EntryPosition {
	SHELF("shelf"),WEB("web");
	private final String value;
	EntryPosition(String value){
		this.value=value;
	}
	public String getValue() {
		return value;
	}
	
}
