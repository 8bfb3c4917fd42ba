// Stand-in for Umeng analytics' MobclickAgent (the SDK is not served in the form the app calls).
// Only the members the app calls; it records events in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** The events recorded so far, as "event" or "event:label". */
    public static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String event) {
        events.add(event);
    }

    public static void onEvent(Context context, String event, String label) {
        events.add(event + ":" + label);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
