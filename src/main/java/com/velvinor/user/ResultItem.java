/*
 * Holds one result's numeric code, data string and message.
 */
package com.velvinor.user;

public class ResultItem {
    public int code;
    public String data;
    public String msg;
}
