/*
 * Holder for a single integer result code, with no behavior.
 */
package com.velvinor.sunshinereader.logo;

public class ResultCode {
    public int code;
}
