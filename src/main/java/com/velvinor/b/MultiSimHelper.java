package com.velvinor.b;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Wraps an instance returned by a static factory on android.provider.MultiSIMUtils. Every call on
 * it goes through reflection.
 */
public class MultiSimHelper {

    boolean available = false;
    Context context;
    Object multiSimUtils = null;

    public static String vendorLabel = "联想";

    public MultiSimHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * The lookup always uses the fixed six-parameter signature below, whatever methodName is. On
     * any failure it prints the stack trace and returns null.
     */
    public static Object invokeMethod(Object object, String methodName, Object... args) {
        Class instanceClass = object.getClass();
        // The last slot is int.class. Method.invoke unboxes the Integer passed as the slot
        // argument.
        Class[] parameterTypes = new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class};
        Object obj = null;
        try {
            obj = instanceClass.getMethod(methodName, parameterTypes).invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Available only when getDefault(Context) on that class returns an instance. A missing class
     * or method also yields null here.
     */
    private void init() {
        this.multiSimUtils = ReflectUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", this.context);
        if (this.multiSimUtils == null) {
            this.available = false;
        } else {
            this.available = true;
        }
    }

    public String getSubscriberId(int slotId) {
        if (this.multiSimUtils != null)
            return (String) ReflectUtil.invoke(this.multiSimUtils, "getSubscriberId", slotId);
        return null;
    }

    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slot) {
        if (this.multiSimUtils != null)
            invokeMethod(this.multiSimUtils, "sendTextMessage", destinationAddress, scAddress, text, sentIntent, deliveryIntent, slot);
    }

    public boolean isAvailable() {
        return this.available;
    }

    public String getSimSerialNumber(int slotId) {
        if (this.multiSimUtils != null)
            return (String) ReflectUtil.invoke(this.multiSimUtils, "getSimSerialNumber", slotId);
        return null;
    }

    /**
     * 0 if the helper is unavailable, the call fails, or the result is null.
     */
    public int getSimState(int slotId) {
        int simState = 0;
        if (this.multiSimUtils != null) {
            Integer simStateValue = (Integer) ReflectUtil.invoke(this.multiSimUtils, "getSimState", slotId);
            if (simStateValue != null)
                simState = simStateValue;
        }
        return simState;
    }

}
