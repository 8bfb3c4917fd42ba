/*
 * Closes the given centered dialog when the attached view is clicked, leaving the activity and its
 * settings untouched.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissOnClickListener
  implements View.OnClickListener
{
  final usermessage activity;
  final CenteredDialog menu;

  DismissOnClickListener(usermessage messageActivity, CenteredDialog dialog)
  {
    activity = messageActivity;
    menu = dialog;
  }

  public void onClick(View v)
  {
    menu.dismiss();
  }
}
