/*
 * Parses a reply with msg and flag, both read as strings.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息包装类
 */
public class MsgFlagResponse {

    public String message;
    public String flag;

    /**
     * 解析JSON响应数据
     * @param jsonStr 服务器返回的JSON字符串
     * @return 解析是否成功
     */
    public boolean parseJson(String jsonStr) {
        // Null input or a missing key returns false.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                message = json.getString("msg");
                // Read with getString rather than getInt, so a numeric flag is kept in its text
                // form instead of being rejected.
                flag = json.getString("flag");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
