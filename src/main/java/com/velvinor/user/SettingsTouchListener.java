/*
 * Recolors the underlined settings label red while pressed and blue on release, then shows the
 * activity's points dialog.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class SettingsTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  SettingsTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.settingsText.setText(Html.fromHtml("<u> <font color='red'> 设置</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.settingsText.setText(Html.fromHtml("<u> <font color='blue'> 设置</font></u>"));
      // The points dialog opens directly on release; nothing is checked first.
      activity.showPointsDialog();
    }
    return true;
  }
}
