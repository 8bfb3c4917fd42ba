package com.velvinor.user;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    /**
     * 结果回调
     * @param code 参数1
     * @param forceQuit 是否强制退出
     * @param message 结果消息
     */
    void onResult(int code, int forceQuit, String message);
}
