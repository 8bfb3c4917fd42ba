// Stand-in for the Umeng analytics SDK's obfuscated entry class (not served in this form by any
// registry). Only the members the app calls; events are kept in memory and sent nowhere.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class a_2 {
    /** Session start: the activity was resumed. */
    public static void a(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void a(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    /** Session end: the activity was paused. */
    public static void b(Context context) {
        MobclickAgent.onPause(context);
    }
}
