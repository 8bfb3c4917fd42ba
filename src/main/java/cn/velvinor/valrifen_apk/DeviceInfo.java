package cn.velvinor.valrifen_apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.velvinor.b.SimDispatcher;

public class DeviceInfo {

    public static String getImei(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getPhoneNumber(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String pn = tm.getLine1Number();
        if (pn == null) {
            pn = "";
        }
        return pn;
    }
    
    public static String getDeviceIdentifier(Context c){
    	SimDispatcher simdis = new SimDispatcher(c);
    	String deviceIdentifier;
    	if(simdis.getSimSerialNumber() != null){
    		deviceIdentifier = simdis.getSimSerialNumber();
    	}else{
    		deviceIdentifier = "";
    	}
    	return deviceIdentifier;
    }

    private static String cachedVersionName = "";

    public static String getVersionName(Context context) {
        if (cachedVersionName != null && cachedVersionName.length() != 0) {
            return cachedVersionName;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            cachedVersionName = packageInfo.versionName;
            version = cachedVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
