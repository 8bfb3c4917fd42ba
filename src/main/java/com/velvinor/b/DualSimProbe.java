package com.velvinor.b;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Looks for slot-indexed overloads of three TelephonyManager methods and calls them through
 * reflection.
 */
public class DualSimProbe {

    TelephonyManager telephony;
    Context context;
    SmsManager smsManager;
    boolean supported = false;

    public static String vendorLabel = "海信";

    public DualSimProbe(Context context) {
        this.context = context;
        detectSupport();
    }

    /**
     * Supported only if all three int-parameter overloads exist. getMethod throws when a method is
     * absent rather than returning null, so an absent method ends in the catch branch.
     */
    private void detectSupport() {
        this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.smsManager = SmsManager.getDefault();
        try {
            Method getSubscriberIdMethod = this.telephony.getClass().getMethod("getSubscriberId", int.class);
            Method getSimSerialNumberMethod = this.telephony.getClass().getMethod("getSimSerialNumber", int.class);
            Method getSimStateMethod = this.telephony.getClass().getMethod("getSimState", int.class);
            if (getSubscriberIdMethod != null && getSimSerialNumberMethod != null && getSimStateMethod != null) {
                this.supported = true;
            } else {
                this.supported = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.supported = false;
        }
    }

    public String getSubscriberId(int slotId) {
        return (String) ReflectUtil.invoke(this.telephony, "getSubscriberId", slotId);
    }

    public boolean isSupported() {
        return this.supported;
    }

    public String getSimSerialNumber(int slotId) {
        return (String) ReflectUtil.invoke(this.telephony,
                "getSimSerialNumber", slotId);
    }

    /**
     * Returns 0 when the reflective call fails or yields null.
     */
    public int getSimState(int slotId) {
        int simState = 0;
        Integer simStateValue = (Integer) ReflectUtil.invoke(
                this.telephony, "getSimState", slotId);
        if (simStateValue != null)
            simState = simStateValue;
        return simState;
    }

}
