/*
 * Saves a check box state as the first-run setting, as the string "true" or "false" rather than a
 * boolean.
 */
package com.velvinor.user;

import android.widget.CompoundButton;

class ToggleCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final usermessage activity;

  ToggleCheckListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    String checked;
    if (isChecked)
      checked = "true";
    else
      checked = "false";
    UserSettings.setFirstRun(checked);
  }
}
