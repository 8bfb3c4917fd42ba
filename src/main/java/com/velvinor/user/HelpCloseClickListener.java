/*
 * Ends the help activity by calling its finish when the attached view is clicked.
 */
package com.velvinor.user;

import android.view.View;

class HelpCloseClickListener
  implements View.OnClickListener
{
  final usinghelp activity;

  HelpCloseClickListener(usinghelp paramusinghelp)
  {
    activity = paramusinghelp;
  }

  public void onClick(View v)
  {
    activity.finish();
  }
}
