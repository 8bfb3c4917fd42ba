/*
 * On click, runs syncThemeToCloud on the user_setting screen first and then starts the netSetting
 * activity from that screen.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

class OpenNetSettingListener
        implements View.OnClickListener
{

    final user_setting activity;

    OpenNetSettingListener(user_setting user_setting1)
    {
        activity = user_setting1;
    }

    public void onClick(View view)
    {
        activity.syncThemeToCloud();
        Intent intent = new Intent();
        intent.setClass(activity, netSetting.class);
        activity.startActivity(intent);
    }
}
