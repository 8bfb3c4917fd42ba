/*
 * Recolors the underlined view-details label red while pressed and blue on release, then shows the
 * stored monthly tip in an alert with an empty title.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class ViewDetailsTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  ViewDetailsTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.detailsText.setText(Html.fromHtml("<u> <font color='red'> 查看详情</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.detailsText.setText(Html.fromHtml("<u> <font color='blue'> 查看详情</font></u>"));
      // The tip is read from settings on each release, so it reflects the latest stored value.
      DialogUtil.showReturnAlert(activity, "", UserSettings.getMonthlyTip());
    }
    return true;
  }
}
