/*
 * A centered dialog tied to the user-message activity that consumes four hardware key codes so the
 * dialog does not react to them; every other key goes to the base dialog.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class KeyFilterPopupMenu extends CenteredDialog
{
  final usermessage activity;

  KeyFilterPopupMenu(usermessage messageActivity, Context context, int layoutResourceId, int themeResourceId)
  {
    super(context, layoutResourceId, themeResourceId);
    activity = messageActivity;
  }

  // swallows home, back, menu and search keys
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean ret;

    // Returning true here skips the base class's onKeyDown for these four codes.
    if ((keyCode == 3) || (keyCode == 84) || (keyCode == 4) || (keyCode == 82))
      ret = true;
    else
      ret = super.onKeyDown(keyCode, event);
    return ret;
  }
}
