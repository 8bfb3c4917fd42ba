// Stand-in for the SMS-billing SDK (com.velvinor.util.smsmanager), which no registry serves.
// Only the members the app calls. A charge is an SMS whose target, text and fee come from the
// billing server's session data ("sendTo\ncontent\nfee"); the SDK shows it in
// smsmanager_activity before anything is sent. Whether the charge counts as paid is decided by
// the app's server afterwards, never here.
package com.velvinor.util.smsmanager;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SmsManager2 {
    static final class Charge {
        int funId;
        Bundle extras;
        int returnActivity;
        int showScreen;
        byte[] data;
    }

    private static SmsManager2 instance;
    final Map<String, Charge> charges = new HashMap<String, Charge>();
    private byte[] chargeData;

    public static synchronized SmsManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new SmsManager2();
        }
        return instance;
    }

    public void createCharge(String name, int funId, Bundle extras) {
        Charge charge = new Charge();
        charge.funId = funId;
        charge.extras = extras;
        charges.put(name, charge);
    }

    /** showScreen 1: the send screen (smsmanager_activity) is shown at once. */
    public void setSendOptions(String name, int returnActivity, int showScreen) {
        Charge charge = charges.get(name);
        charge.returnActivity = returnActivity;
        charge.showScreen = showScreen;
    }

    public void setChargeData(byte[] data) {
        chargeData = data;
    }

    /**
     * Attaches the session data to the charge. Returns true when the caller must show the send
     * screen; false when there is no such charge or no data to send.
     */
    public boolean sendCharge(String name) {
        Charge charge = charges.get(name);
        if (charge == null || chargeData == null || parse(chargeData) == null) {
            return false;
        }
        charge.data = chargeData;
        return charge.showScreen == 1;
    }

    /** The command the session data holds, as the user would read it. */
    public static String parseCommand(byte[] data) {
        String[] parts = parse(data);
        return parts == null ? "" : "发送 " + parts[1] + " 到 " + parts[0] + "（资费 " + parts[2] + " 元）";
    }

    /** sendTo, content and fee, or null when the data does not hold all three. */
    static String[] parse(byte[] data) {
        if (data == null) {
            return null;
        }
        String[] parts = new String(data).trim().split("\n");
        return parts.length < 3 ? null : new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim() };
    }
}
