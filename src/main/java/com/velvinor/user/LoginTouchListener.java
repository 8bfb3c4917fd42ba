/*
 * Recolors the underlined login label red while pressed and blue on release, then starts the
 * UserLogin activity for a result.
 */
package com.velvinor.user;

import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  LoginTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.loginText.setText(Html.fromHtml("<u> <font color='red'> 我要登录</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.loginText.setText(Html.fromHtml("<u> <font color='blue'> 我要登录</font></u>"));
      Intent intent = new Intent();
      intent.setClass(activity, UserLogin.class);
      // Request code 5 is handed back to this activity's onActivityResult when UserLogin finishes.
      activity.startActivityForResult(intent, 5);
    }
    return true;
  }
}
