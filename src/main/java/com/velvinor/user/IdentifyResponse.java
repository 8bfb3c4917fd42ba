/*
 * Parses a reply with a message, an identify value and an integer flag; OldUserHandler treats flag
 * "1" as success and stores identify as the old user name.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份验证响应
 */
public class IdentifyResponse {

    public String message;
    public String identify;
    /**
     * Decimal string of the integer flag.
     */
    public String flag;

    /**
     * 解析JSON响应数据
     * @param jsonStr 服务器返回的JSON字符串
     * @return 解析是否成功
     */
    public boolean parseJson(String jsonStr) {
        // Null input, any missing key or a non-integer flag returns false.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                message = json.getString("msg");
                identify = json.getString("identify");
                flag = String.valueOf(json.getInt("flag"));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
