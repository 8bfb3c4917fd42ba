/*
 * Parses a status reply with a message string and an integer flag, keeping the flag as its decimal
 * string.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态响应
 */
public class StatusResponse {

    public String message;
    public String flag;

    /**
     * 解析JSON响应数据
     * @param jsonStr 服务器返回的JSON字符串
     * @return 解析是否成功
     */
    public boolean parseJson(String jsonStr) {
        // Null input, a missing key or a non-integer flag returns false.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                message = json.getString("msg");
                flag = String.valueOf(json.getInt("flag"));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
