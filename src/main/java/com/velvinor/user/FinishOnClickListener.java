/*
 * Closes the login dialog activity by calling its finish when the attached view is clicked.
 */
package com.velvinor.user;

import android.view.View;

class FinishOnClickListener
  implements View.OnClickListener
{
  final userloadingDialog dialog;

  FinishOnClickListener(userloadingDialog paramuserloadingDialog)
  {
    dialog = paramuserloadingDialog;
  }

  public void onClick(View v)
  {
    dialog.finish();
  }
}
