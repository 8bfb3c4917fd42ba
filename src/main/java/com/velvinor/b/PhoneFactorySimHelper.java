package com.velvinor.b;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * Uses one TelephonyManager and one SmsManager per slot, both obtained through static factories
 * reached by reflection.
 */
public class PhoneFactorySimHelper {

    boolean available = false;
    Context context;
    TelephonyManager telephony0;
    TelephonyManager telephony1;
    SmsManager sms0;
    SmsManager sms1;

    public static String vendorLabel = "展讯";

    public PhoneFactorySimHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * Available only when both per-slot service names resolve to managers and both per-slot
     * SmsManagers exist. Any exception during the lookup also leaves the helper unavailable.
     */
    private void init() {
        try {
            String service0 = (String) ReflectUtil.invokeStatic("com.android.internal.telephony.PhoneFactory", "getServiceName", Context.TELEPHONY_SERVICE, 0);
            String service1 = (String) ReflectUtil.invokeStatic("com.android.internal.telephony.PhoneFactory", "getServiceName", Context.TELEPHONY_SERVICE, 1);
            this.telephony0 = (TelephonyManager) this.context.getSystemService(service0);
            this.telephony1 = (TelephonyManager) this.context.getSystemService(service1);
            // Resolves to getDefault(int), because ReflectUtil maps the Integer argument to int.
            this.sms0 = (SmsManager) ReflectUtil.invokeStatic("android.telephony.SmsManager", "getDefault", 0);
            this.sms1 = (SmsManager) ReflectUtil.invokeStatic("android.telephony.SmsManager", "getDefault", 1);
            if (this.telephony0 == null || this.telephony1 == null || this.sms0 == null || this.sms1 == null) {
                this.available = false;
            } else {
                this.available = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.available = false;
        }
    }

    /**
     * Any slot other than 0 reads slot 1's manager. Returns null if either manager is missing.
     */
    public String getSubscriberId(int slotId) {
        if (this.telephony0 != null && this.telephony1 != null) {
            if (slotId == 0) {
                return this.telephony0.getSubscriberId();
            }
            return this.telephony1.getSubscriberId();
        }
        return null;
    }

    /**
     * Does nothing if either SmsManager is missing. Slot values other than 0 send through slot 1.
     */
    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId) {
        if (this.sms0 != null && this.sms1 != null) {
            if (slotId == 0) {
                this.sms0.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            } else {
                this.sms1.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
        }
    }

    public boolean isAvailable() {
        return this.available;
    }

    /**
     * Calls static getDefaultSim(Context, int) with 0 as the second argument. A failed call yields
     * 0, so the dispatcher treats a failure as slot 0 rather than as "no default".
     */
    public int getDefaultSim() {
        Integer defaultSimId = (Integer) ReflectUtil.invokeStatic("android.telephony.TelephonyManager", "getDefaultSim", this.context, 0);
        if (defaultSimId != null)
            return defaultSimId;
        return 0;
    }

    public String getSimSerialNumber(int slotId) {
        if (this.telephony0 != null && this.telephony1 != null) {
            if (slotId == 0) {
                return this.telephony0.getSimSerialNumber();
            }
            return this.telephony1.getSimSerialNumber();
        }
        return null;
    }

    /**
     * 0 when either manager is missing; any slot other than 0 reads slot 1.
     */
    public int getSimState(int slotId) {
        if (this.telephony0 != null && this.telephony1 != null) {
            if (slotId == 0)
                return this.telephony0.getSimState();
            return this.telephony1.getSimState();
        }
        return 0;
    }

}
