/*
 * Recolors the underlined recommend-ticket label red while pressed and blue on release, then has
 * the activity load the ticket list.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class RecommendTicketTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  RecommendTicketTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.recommendTicketText.setText(Html.fromHtml("<u> <font color='red'> 还没有推荐票？</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.recommendTicketText.setText(Html.fromHtml("<u> <font color='blue'> 还没有推荐票？</font></u>"));
      activity.loadTicketList();
    }
    // Every event is consumed, including moves and cancels, which leave the label in whatever
    // color it last had.
    return true;
  }
}
