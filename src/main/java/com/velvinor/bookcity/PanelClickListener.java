/*
 * Click handler for a Panel that notifies the panel's interaction listener first, then calls
 * togglePanel on that same panel.
 */
package com.velvinor.bookcity;

import android.view.View;

class PanelClickListener
  implements View.OnClickListener
{
  final Panel panel;
  
  PanelClickListener(Panel owningPanel)
  {
    this.panel = owningPanel;
  }
  
  public void onClick(View v)
  {
    this.panel.interactionListener.onInteraction();
    this.panel.togglePanel();
  }
}
