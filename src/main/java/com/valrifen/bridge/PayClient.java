/*
 * Lets the host app pay either through a bound service or by launching a pay activity. payAsync
 * binds the service if needed and starts a PayThread, which waits on lock until
 * PayServiceConnection sets payService. The thread then calls the service, unbinds, and posts the
 * outcome through a Handler made on the calling thread. payByActivity starts the pay activity for
 * a result, passing merchant and user JSON or the jsonParams left by the last PayThread. Both
 * paths first check that the package in appPackage is installed.
 */
package com.valrifen.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.valrifen_apk.IPay;

/**
 * 支付客户端
 */
public class PayClient {
    String merchantId;
    String userId;

    // appPackage为支付应用的包名，payActivityName为支付Activity类名；构造时appPackage会被替换为当前应用的包名
    static String appPackage = "cn.velvinor.valrifen_apk";
    static String payActivityName = "cn.velvinor.valrifen_apk.ValrifenActivity";

    String jsonParams;
    IPay payService;
    /**
     * This is the monitor shared with PayServiceConnection and PayThread; their notify and wait
     * hand over the connected service.
     */
    Integer lock = Integer.valueOf(0);
    PayCallback callback;

    private ServiceConnection connection = new PayServiceConnection(this);

    Activity activity;

    public PayClient(Activity act, String merchantId, String userId) {
        activity = act;
        this.merchantId = merchantId;
        this.userId = userId;
        // appPackage is static, so the new value is seen by every PayClient in the process.
        appPackage = act.getPackageName();
    }

    /**
     * 绑定支付服务
     *
     * @return boolean
     */
    private boolean bindPayService() {
        Intent localIntent = new Intent();
        // 设置服务接口名
        localIntent.setAction("com.valrifen.singlebook.service");
        // the service is this app's own (appPackage); an action alone is refused from API 21 on
        localIntent.setPackage(appPackage);
        // 绑定服务
        return activity.bindService(localIntent, connection, 1);
    }

    /**
     * 释放支付服务
     */
    final void unbindPayService() {
        System.out.println("unbindService");
        activity.unbindService(connection);
        payService = null;
    }

    private boolean isPackageInstalled() {
        boolean checkFlag = false;
        List<PackageInfo> packInfos = activity.getPackageManager()
                .getInstalledPackages(0);
        for (int index = 0;index<packInfos.size();index++) {
            if(packInfos.get(index).packageName.equalsIgnoreCase(appPackage)){
                checkFlag = true;
                break;
            }
        }
        return checkFlag;
    }

    /**
     * 通过支付服务，异步获取支付结果
     *
     * @param callback
     * @param payInfo
     * @return boolean
     */
    public boolean payAsync(PayCallback callback, String payInfo) {
        this.callback = callback;
        if (!isPackageInstalled()) {
            return false;
        }
        // Handler() binds to this thread's looper, so payAsync must run on a thread that has one,
        // and results are posted there.
        Handler handler = new Handler();
        System.out.println("getPayment()");
        // When a service is already bound, the new thread finds payService set and skips the wait.
        if (payService == null) {
            if (!bindPayService()) {
                return false;
            }
        }
        PayThread pt = new PayThread(this, payInfo, callback, handler);
        pt.start();
        return true;
    }

    /**
     * 通过支付Activity，获取支付结果
     *
     * @return boolean
     */
    public boolean payByActivity(String payId) {
        if (!isPackageInstalled()) {
            return false;
        }
        Intent localIntent = new Intent();
        localIntent.setClassName(appPackage, payActivityName);
        String strParam;
        // jsonParams is set only after a PayThread has run; before that, the parameters are built
        // from merchantId and userId.
        if (jsonParams == null) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("merchant_id", merchantId);
                jsonParam.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            strParam = jsonParam.toString();
        } else {
            strParam = jsonParams;
        }
        localIntent.putExtra("param", strParam);

        // Whether payId parses as a JSON object picks the extra key. JSON text goes as pay_data,
        // while plain text such as 12345 goes as pay_id.
        boolean isJSON = true;
        try {
            new JSONObject(payId);
        } catch (JSONException localJSONException) {
            isJSON = false;
        }
        if (isJSON) {
            localIntent.putExtra("pay_data", payId);
        } else {
            localIntent.putExtra("pay_id", payId);
        }
        activity.startActivityForResult(localIntent, 10664321);
        return true;
    }
}
