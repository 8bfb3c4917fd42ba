/*
 * Result holder whose code starts at 0, plus a message string.
 */
package com.velvinor.sunshinereader.logo;

public class SimpleResult {
    public int code = 0;
    public String message;
}
