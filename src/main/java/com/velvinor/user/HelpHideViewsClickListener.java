/*
 * On click, removes the help screen's title and reload views from the layout, then asks the
 * activity to load its help content.
 */
package com.velvinor.user;

import android.view.View;

class HelpHideViewsClickListener
  implements View.OnClickListener
{
  final usinghelp activity;

  HelpHideViewsClickListener(usinghelp paramusinghelp)
  {
    activity = paramusinghelp;
  }

  public void onClick(View v)
  {
    activity.titleText.setVisibility(View.GONE);
    activity.reloadText.setVisibility(View.GONE);
    activity.loadHelpContent();
  }
}
