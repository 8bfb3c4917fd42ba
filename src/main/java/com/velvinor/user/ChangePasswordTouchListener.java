/*
 * Recolors the underlined change-password label red while pressed and blue on release, then asks
 * the activity to open its change-password screen.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class ChangePasswordTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  ChangePasswordTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.changePasswordText.setText(Html.fromHtml("<u> <font color='red'> 修改密码</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.changePasswordText.setText(Html.fromHtml("<u> <font color='blue'> 修改密码</font></u>"));
      activity.openChangePassword();
    }
    // Returning true consumes every touch, so these gestures never reach the view's own click
    // handling.
    return true;
  }
}
