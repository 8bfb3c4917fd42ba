package com.velvinor.b;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks up the slot-indexed methods ending in "Gemini" on TelephonyManager at every call. No
 * Method objects are cached.
 */
public class GeminiSimHelper {

    Context context;
    TelephonyManager telephony;

    public static String vendorLabel = "MTK";

    public GeminiSimHelper(Context context) {
        this.context = context;
        this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getSubscriberId(int slotId) {
        try {
            Method getSubscriberIdGeminiMethod = this.telephony.getClass().getMethod("getSubscriberIdGemini", int.class);
            return (String) getSubscriberIdGeminiMethod.invoke(this.telephony, slotId);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only getSubscriberIdGemini(int). The other Gemini methods can still be absent, in
     * which case they return their fallback values.
     */
    public boolean isSupported() {
        try {
            Method getSubscriberIdGeminiMethod = this.telephony.getClass().getMethod("getSubscriberIdGemini", int.class);
            if (getSubscriberIdGeminiMethod != null)
                return true;
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns -1 when the method is missing or the call throws. The dispatcher treats any negative
     * value as "no default slot" and then inspects slots 0 and 1.
     */
    public int getSmsDefaultSim() {
        try {
            Method getSmsDefaultSimMethod = this.telephony.getClass().getMethod("getSmsDefaultSim");
            Integer smsDefaultSim = (Integer) getSmsDefaultSimMethod.invoke(this.telephony);
            return smsDefaultSim;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * null when the method is missing or the call throws.
     */
    public String getSimSerialNumber(int slotId) {
        try {
            Method getSimSerialNumberGeminiMethod = this.telephony.getClass().getMethod("getSimSerialNumberGemini", int.class);
            return (String) getSimSerialNumberGeminiMethod.invoke(this.telephony, slotId);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 on any reflective failure. The dispatcher treats 0 as "no state", the same as an
     * empty slot.
     */
    public int getSimState(int slotId) {
        try {
            Method getSimStateGeminiMethod = this.telephony.getClass().getMethod("getSimStateGemini", int.class);
            int simState = (Integer) getSimStateGeminiMethod.invoke(this.telephony, slotId);
            return simState;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
