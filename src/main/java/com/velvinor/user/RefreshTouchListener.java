/*
 * Recolors the underlined refresh label red while pressed and blue on release, then asks the
 * activity to reload the account balance.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class RefreshTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  RefreshTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.refreshText.setText(Html.fromHtml("<u> <font color='red'> 刷新</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.refreshText.setText(Html.fromHtml("<u> <font color='blue'> 刷新</font></u>"));
      // The load fires on release only, so a cancelled press triggers no reload.
      activity.loadBalance();
    }
    return true;
  }
}
