/*
 * Handles a dialog button click by doing nothing; it only keeps a reference to the user-message
 * activity.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class EmptyDialogListener
  implements DialogInterface.OnClickListener
{
  final usermessage activity;

  EmptyDialogListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void onClick(DialogInterface dialog, int v)
  {
  }
}
