/*
 * Turns touch gestures into panel movement. A drag adds up distance into an offset clamped to the
 * panel's open range and redraws. A fling records the velocity on the panel's axis and posts the
 * settle runnable that animates the panel to rest.
 */
package com.velvinor.bookcity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PanelGestureListener implements GestureDetector.OnGestureListener {
  
  final Panel panel;
  float lastX;
  float lastY;
  
  PanelGestureListener(Panel panel) {
    this.panel = panel;
  }
  
  public void setLastPosition(int x, int y) {
    this.lastX = x;
    this.lastY = y;
  }
  
  public boolean onDown(MotionEvent e) {
    // Resetting the running totals here makes each drag's offset count from where the finger went
    // down.
    lastY = 0;
    lastX = 0;
    panel.prepareDrag();
    return true;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    panel.state = PanelState.FLYING;
    
    // velocity applies on the orientation we are (1 is vertical)
    panel.velocity = panel.orientation == 1 ? velocityY : velocityX;
    
    panel.post(panel.settleRunnable);
        
    return true;
  }

  public void onLongPress(MotionEvent e) {
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    float offsetX = 0, offsetY = 0; 
    panel.state = PanelState.TRACKING;
    if (panel.orientation == 1) {
      // The scroll distance is previous minus current position, so subtracting it adds the
      // finger's movement; for example, moving down 30 and then 20 pixels gives lastY 50.
      lastY -= distanceY;
      if (panel.position == 0) {
        offsetY = panel.clampOffset(lastY, -panel.fullHeight, 0);
      } else {
        offsetY = panel.clampOffset(lastY, 0, panel.fullHeight);
      }
    } else {
      lastX -= distanceX;
      if (panel.position == 2) {
        offsetX = panel.clampOffset(lastX, -panel.fullWidth, 0);
      } else {
        offsetX = panel.clampOffset(lastX, 0, panel.fullWidth);
      }
    }
    
    // Redraws only when the clamped offset actually changed, so moves that leave it the same cost
    // no invalidation.
    if (offsetX != panel.offsetX || offsetY != panel.offsetY) {
      panel.offsetX = offsetX;
      panel.offsetY = offsetY;
      panel.invalidate();
    }
    return true;
  }

  public void onShowPress(MotionEvent e) {
  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }
  
}
