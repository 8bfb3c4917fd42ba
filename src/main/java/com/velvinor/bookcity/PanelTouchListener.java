package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a panel. When the content is hidden, events are shifted by one content length, so the drag
 * starts from the closed position.
 */
class PanelTouchListener
  implements View.OnTouchListener
{
  final Panel panel;
  int startX;
  int startY;
  boolean tracking;
  
  PanelTouchListener(Panel panel)
  {
    this.panel = panel;
  }
  
  public boolean onTouch(View v, MotionEvent event)
  {
    if (this.panel.state == PanelState.ANIMATING) 
    {
        return false;
    }
    int eventCode = event.getAction();
    if (eventCode == MotionEvent.ACTION_DOWN){
      this.panel.interactionListener.onInteraction();
      if (this.panel.bringToFrontOnTouch){
          panel.bringToFront();
      }
      this.startX = 0;
      this.startY = 0;
      // hidden content: start one content length away, on the side given by the position
      if (this.panel.contentView.getVisibility() == View.GONE)
      {
        if (this.panel.orientation == 1)
        {
          this.startY = this.panel.position != 0 ? 1 : -1;
        }
        else
        {
          this.startX = this.panel.position != 2 ? 1 : -1;
        }
      }
      this.tracking = true;
    } else {
    	// On the first event after down, the ±1 direction becomes pixels: orientation 1, position
    	// 0, height 200 gives startY -200 for setLastPosition, then +200 added to each later
    	// event.
    	if (this.tracking){
    		this.startX *= this.panel.fullWidth;
    		this.startY *= this.panel.fullHeight;
    	    this.panel.gestureListener.setLastPosition(this.startX, this.startY);
    	    this.tracking = false;
    	    this.startX = (-this.startX);
    	    this.startY = (-this.startY);
    	}
    	event.offsetLocation(this.startX, this.startY);
    }
    // An up that the detector does not consume starts the settle animation.
    if (!this.panel.gestureDetector.onTouchEvent(event) && (eventCode == MotionEvent.ACTION_UP)) {
      this.panel.post(this.panel.settleRunnable);
    }
    // Always false, so the view's own touch handling still runs.
    return false;
  }
}
