/*
 * Holds an array of ResultItem and a status text with a preset default.
 */
package com.velvinor.user;

public class ResultHolder {
    public ResultItem items[];
    public String statusText = "等待从服务器结果中获取";
}
