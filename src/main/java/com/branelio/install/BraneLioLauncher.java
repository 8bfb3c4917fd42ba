/*
 * Starts a phone-bill payment from a caller's parameter map. It checks the required fields and the
 * network, then hands the request to the installed com.umpay.huafubao BillingActivity. If that
 * package is missing and the listener agrees, it shows a progress dialog and starts a
 * RemoteInstallTask. That task's reply goes through BraneLioHandler, InstallConfirmListener and
 * ApkDownloadTask to the system installer. The progressDialog, result, activity and handler fields
 * are package-private state shared with those classes.
 */
package com.branelio.install;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.branelio.client.core.billing.net.ApkDownloader;
import com.branelio.client.core.billing.net.RemoteInstallTask;
import com.branelio.client.core.billing.model.BillingRequest;
import com.branelio.client.core.billing.model.BillingResult;

public class BraneLioLauncher {

	/**
	 * Set before each background step and dismissed by BraneLioHandler when that step's reply
	 * arrives.
	 */
	Dialog progressDialog=null;
	/**
	 * Filled by BraneLioHandler from the server reply; its url is where InstallConfirmListener
	 * downloads from.
	 */
	BillingResult result = null;
	Activity activity;
	/**
	 * Created with the launcher, so it binds to the constructing thread's looper, and worker
	 * replies are handled on that thread.
	 */
	Handler handler = new BraneLioHandler(this);
	private BraneLioListener listener;
    /**
	 * 构造设定当前使用的Activity
	 * @param activity
	 */
	public BraneLioLauncher(Activity activity, BraneLioListener listener) {
		this.activity = activity;
        this.listener = listener;
	}

    /**
     * Returns true only when the downloader reports success; any exception is logged and gives
     * false.
     */
    boolean downloadApk(String apkUrl, String filePath){
        boolean downloadFlag = false;
        try {
			ApkDownloader downLoader = new ApkDownloader(activity);
			downloadFlag = downLoader.download(apkUrl, filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadFlag;
    }
    /**
     *
     * 发起RemoteBilling，采用网络返回。
     * 注意：如果发起RemoteBilling的话，请填写如下参数:商户号(merId)、商品号(goodsId)、定单号(orderId)、定购日期(merDate)、商品金额(amount);其他可为null。
     * @param infos
     */
    public void pay(Map infos) {
		// Always passes isNetResult true, which is forwarded to the billing activity as an extra.
		payInternal(infos,true);
	}

    /**
     * Reads eight keys from paramData. merPriv, expand and merDesc may be absent and are passed on
     * as null.
     */
    public void payInternal(Map paramData, boolean isNetResult) {
		boolean startFlag = true;
    	BillingRequest request = new BillingRequest();
        // Each value is cast to String, so a non-String entry in the map throws
        // ClassCastException.
        request.merId = (String)paramData.get("merId");
        request.goodsId = (String)paramData.get("goodsId");
        request.orderId = (String)paramData.get("orderId");
        request.merDate = (String)paramData.get("merDate");
        request.amount = (String)paramData.get("amount");
        request.merPriv = (String)paramData.get("merPriv");
        request.expand = (String)paramData.get("expand");
        request.merDesc = (String)paramData.get("merDesc");
        request.isNetResult = isNetResult;

    	// Only the first missing field is reported, checked in the order merId, goodsId, orderId,
    	// merDate, amount with codes 1 to 5. The toast appears only when handleError returns
    	// false.
    	if(request.merId==null || "".equals(request.merId)){
			if(!listener.handleError(1,"商户号不能为空！")){
				Toast.makeText(activity, "商户号不能为空！", Toast.LENGTH_SHORT).show();
			}
    		startFlag = false;
    	}else if(request.goodsId==null || "".equals(request.goodsId)){
			if(!listener.handleError(2,"商品号不能为空！")){
				Toast.makeText(activity, "商品号不能为空！", Toast.LENGTH_SHORT).show();
			}
    		startFlag = false;
    	}else if(request.orderId==null || "".equals(request.orderId)){
			if(!listener.handleError(3,"定单号不能为空！")){
				Toast.makeText(activity, "定单号不能为空！", Toast.LENGTH_SHORT).show();
			}
    		startFlag = false;
    	}else if(request.merDate==null || "".equals(request.merDate)){
			if(!listener.handleError(4,"定单日期不能为空！")){
				Toast.makeText(activity, "定单日期不能为空！", Toast.LENGTH_SHORT).show();
			}
    		startFlag = false;
    	}else if(request.amount==null || "".equals(request.amount)){
			if(!listener.handleError(5,"商品金额不能为空！")){
				Toast.makeText(activity, "商品金额不能为空！", Toast.LENGTH_SHORT).show();
			}
    		startFlag = false;
    	}

    	if(startFlag){
    		ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
    		// For code 7 the toast appears when handleError returns true.
    		if (networkInfo == null || !networkInfo.isAvailable()) {
    			//当前网络不可用
    			if(listener.handleError(7, "没有可用的网络！")){
					Toast.makeText(activity, "没有可用的网络！", Toast.LENGTH_SHORT).show();
				}
    		}else{
    			PackageManager manager = activity.getPackageManager();
    			// Flag 0 asks for basic package info, which is enough to read package names.
    			List<PackageInfo> infos = manager.getInstalledPackages(0);
    			List<String> pName = new ArrayList<String>();
    			if (infos != null) {
    				for (int i = 0; i < infos.size(); i++) {
    					String packName = infos.get(i).packageName;
    					pName.add(packName);
    				}
    			}
    			if(pName.contains("com.umpay.huafubao")){
    				Intent intent = new Intent();
    				ComponentName cn = new ComponentName("com.umpay.huafubao", "com.umpay.huafubao.ui.BillingActivity");
    				intent.setComponent(cn);
					intent.putExtra("merId", request.merId);
					intent.putExtra("goodsId", request.goodsId);
					intent.putExtra("orderId", request.orderId);
					intent.putExtra("merDate", request.merDate);
					intent.putExtra("amount", request.amount);
					intent.putExtra("merPriv", request.merPriv);
					intent.putExtra("expand", request.expand);
					intent.putExtra("merDesc",request.merDesc);
					intent.putExtra("isNetResult", request.isNetResult);
					// The outcome comes back to the host activity's onActivityResult with request
					// code 0x15b2.
					activity.startActivityForResult(intent, 0x15b2);
    			}else{
					// With code 6 the install flow runs only if the listener returns true; a false
					// return ends the call with nothing shown.
					if(listener.handleError(6,"没有安装话付宝安全支付服务！")){
						progressDialog = ProgressDialog.show(activity, "提示", "正在检查安全支付环境....");
						JSONObject paramObj = new JSONObject();
	    				try {
							// These fields are passed as a JSON string to RemoteInstallTask along
							// with handler, which receives its reply.
							paramObj.put("clientName", "BraneLio");
							paramObj.put("versionCode", "1");
							paramObj.put("type", "1");
			    			
				    		String paramstr = paramObj.toString();
							RemoteInstallTask task = new RemoteInstallTask(handler, paramstr);
							task.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
    			}
    		}
    	}
	}
}
