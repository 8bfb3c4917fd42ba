/*
 * Closes the user-message activity by calling its finish when the attached view is clicked.
 */
package com.velvinor.user;

import android.view.View;

class CloseOnClickListener
  implements View.OnClickListener
{
  final usermessage activity;

  CloseOnClickListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void onClick(View v)
  {
    activity.finish();
  }
}
