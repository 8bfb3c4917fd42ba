/*
 * Dialog button handler that dismisses the shared static DialogUtil.returnDialog, whichever dialog
 * or button fired it.
 */
package com.velvinor.user;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DialogUtil.returnDialog.dismiss();
  }
}
