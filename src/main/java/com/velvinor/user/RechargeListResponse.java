/*
 * Parses one page of recharge history: rechList stays raw text for history.parseRecords, and the
 * paging numbers drive HistoryHandler.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值列表响应
 */
public class RechargeListResponse {

    public String rechList;
    /**
     * Defaults 0, 100 and 0; pageIndex is zero-based, and HistoryHandler treats pageIndex + 1 >=
     * pageSum as the last page.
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
        // Null input or a missing key returns false.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                rechList = json.getString("rechList");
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
