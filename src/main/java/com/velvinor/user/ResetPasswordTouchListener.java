/*
 * Recolors the underlined reset-password label red while pressed and blue on release, then shows
 * the activity's reset-password dialog.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class ResetPasswordTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  ResetPasswordTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.resetPasswordText.setText(Html.fromHtml("<u> <font color='red'> 重置密码</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.resetPasswordText.setText(Html.fromHtml("<u> <font color='blue'> 重置密码</font></u>"));
      // Runs on every release with no check on a stored account, unlike the activation link.
      activity.showResetPasswordDialog();
    }
    return true;
  }
}
