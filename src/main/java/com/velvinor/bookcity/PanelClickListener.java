package com.velvinor.bookcity;

import android.view.View;

class PanelClickListener
  implements View.OnClickListener
{
  final Panel panel;
  
  PanelClickListener(Panel paramPanel)
  {
    this.panel = paramPanel;
  }
  
  /**
   * Reports the interaction before toggling the panel.
   */
  public void onClick(View paramView)
  {
    this.panel.interactionListener.onInteraction();
    this.panel.togglePanel();
  }
}
