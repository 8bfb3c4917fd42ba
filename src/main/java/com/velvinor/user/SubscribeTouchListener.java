/*
 * Recolors the underlined monthly-subscription label red while pressed and blue on release, then
 * has the activity open monthly payment.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class SubscribeTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  SubscribeTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.subscribeText.setText(Html.fromHtml("<u> <font color='red'> 我要包月</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.subscribeText.setText(Html.fromHtml("<u> <font color='blue'> 我要包月</font></u>"));
      // Payment opens on every release, including one that ends outside the label.
      activity.openMonthlyPayment();
    }
    return true;
  }
}
