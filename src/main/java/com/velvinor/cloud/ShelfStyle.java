package com.velvinor.cloud;

/**
 * Bookshelf styles, each with the string stored locally and exchanged with the server.
 */
public enum ShelfStyle {
	MODERN("modern"),SIMULATION("simulation");
	private final String value;
	ShelfStyle(String value){
		this.value=value;
	}
	public String getValue() {
		return value;
	}
	
}
