// Stand-in for the Umeng share SDK's share call (not served in the form the app calls).
// It hands the text to the system's share chooser instead of the SDK's own share screen.
package com.umeng.api.a;

import android.content.Context;
import android.content.Intent;

public class l {
    public static void a(Context context, String text, Object image) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
