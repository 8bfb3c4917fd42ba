/*
 * Parses a paging reply: message plus pageSum, pageNum and pageIndex, all of them required.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页列表响应
 */
public class PageListResponse {

    public String message;
    /**
     * These defaults of 0, 100 and 0 hold until a parse sets them; a parse that fails partway
     * keeps the values already read.
     */
    public int pageSum = 0;
    public int pageNum = 100;
    public int pageIndex = 0;

    /**
     * 解析JSON响应数据
     * @param jsonStr 服务器返回的JSON字符串
     * @return 解析是否成功
     */
    public boolean parseJson(String jsonStr) {
        // Null input or any missing or non-integer key returns false.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                message = json.getString("msg");
                pageSum = json.getInt("pageSum");
                pageNum = json.getInt("pageNum");
                pageIndex = json.getInt("pageIndex");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
