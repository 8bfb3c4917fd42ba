/*
 * Keeps the panel's state in step with its settle animation. Start marks it ANIMATING and tells
 * the listener whether it is opening or closing; end marks it READY, records opened and calls
 * finishMove.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
  
  final Panel panel;
  
  PanelAnimationListener(Panel panel) {
    this.panel = panel;
  }

  public void onAnimationEnd(Animation animation) {
    panel.state = PanelState.READY;
    if (panel.closing) {
      panel.contentView.setVisibility(View.GONE);
    }
    panel.opened = !panel.closing;
    panel.finishMove();
  }

  public void onAnimationRepeat(Animation animation) {
    // unused 
  }

  public void onAnimationStart(Animation animation) {
    panel.state = PanelState.ANIMATING;
    if (panel.closing) {
      panel.listener.onPanelClosing(panel);
    } else {
      panel.listener.onPanelOpening(panel);
    }
  }

}
