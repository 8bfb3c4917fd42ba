package com.branelio.install;

/**
 * Told about each pay error (1-5 a missing field, 6 no pay service installed, 7 no network).
 */
public interface BraneLioListener {
	boolean handleError(int code, String message);
}
