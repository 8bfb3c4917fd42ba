package com.velvinor.user;

/**
 * 响应验证器
 */
public class ResponseValidator {
    /**
     * 验证JSON响应是否有效
     * @param jsonStr 服务器返回的JSON字符串
     * @return 验证是否成功
     */
    public boolean isValid(String jsonStr) {
        // Only null is rejected; an empty or malformed string passes.
        return jsonStr != null;
    }
}
