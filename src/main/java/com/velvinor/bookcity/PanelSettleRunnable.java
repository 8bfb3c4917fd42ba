package com.velvinor.bookcity;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Posted after a drag release or a fling. It works out start and end offsets for the content, then
 * either settles at once or runs a TranslateAnimation whose listener finishes the move.
 */
class PanelSettleRunnable implements Runnable {
  
  final Panel panel;
  
  PanelSettleRunnable(Panel panel) {
    this.panel = panel;
  }
  
  public void run() {
    int startX = 0;
    int endX = 0;
    int startY = 0;
    int endY = 0;
    
    // when flinging, the direction of the velocity decides whether the panel closes
    if (panel.state == PanelState.FLYING) {
      // Positions 0 and 2 close towards negative offsets, so a positive velocity there means
      // opening. For any other position a positive velocity means closing.
      switch (panel.position) {
      case 0: 
      case 2: {
        panel.closing = !(panel.velocity > 0);
        break;
      }
      default: {
        panel.closing = panel.velocity > 0;  
        break;
      }
      };
    }
    
    // orientation 1 is vertical
    if (panel.orientation == 1) {
      // Open is offset 0 and closed is one full height away, negative for position 0. E.g.
      // fullHeight 300, position 0, opening: start -300, end 0.
      endY = panel.fullHeight;
      
      // set end points
      if (!panel.closing) {
        if (panel.position == 0) {
          endY = -endY;
        }
        
        startY = endY;
        endY = 0;
      } else {
        if (panel.position == 0) {
          endY = -endY;
        }               
        startY = 0;
      }
      
      // released nearer to the start point: reverse the direction and go back there
      if (panel.state == PanelState.TRACKING) {
        // E.g. closing from 0 to 300 and released at 100: since 100 < 200, the direction flips and
        // it animates from 100 back to 0.
        if (Math.abs(panel.offsetY - startY) < Math.abs(panel.offsetY - endY)) {
          panel.closing = !panel.closing;
          endY = startY;
          startY = (int) panel.offsetY;
        } else {
          startY = (int) panel.offsetY;
        } 
      } else if (panel.state == PanelState.FLYING) {
        startY = (int) panel.offsetY;
      }

      // determine how long to run the animation for 
      int duration;
      
      // flinging current uses velocity to determine the duration
      if (panel.state == PanelState.FLYING && panel.flinging) {
        // velocity = distance / time
        // time = distance / velocity
        duration = Math.max((int) (1000 * Math.abs((startY - endY) / panel.velocity)), 20);   
      }
      
      // animating, or a fling with disabled 'flinging', the duration is based on what percentage has already
      // been traversed
      else {
        // Integer math scales the full duration by the share left to travel, e.g. 500 * 150 / 300
        // = 250 ms. Short moves round down to 0, and a fullHeight of 0 throws ArithmeticException.
        duration = panel.animationDuration * Math.abs(startY - endY) / panel.fullHeight;
      }
      
      // reset x/y
      panel.offsetX = panel.offsetY = 0;

      // move view to final position
      if (duration == 0) {
        panel.state = PanelState.READY;
        if (panel.closing) {
          panel.contentView.setVisibility(View.GONE);
        }
        panel.finishMove();
      } 
      
      // animate there
      else {
        TranslateAnimation anim = new TranslateAnimation(startX, endX, startY, endY);
        anim.setDuration(duration);
        anim.setAnimationListener(panel.animationListener);
        // A linear curve keeps a fling's speed consistent with the duration computed from its
        // velocity.
        if (panel.state == PanelState.FLYING && panel.flinging) {
          anim.setInterpolator(new LinearInterpolator());
        } else if (panel.interpolator != null) {
          anim.setInterpolator(panel.interpolator);
        }
        panel.startAnimation(anim);
      }
    }
    
    // horizontal settle
    else {
      // Same as the vertical branch, with X, fullWidth and position 2 in place of Y, fullHeight
      // and position 0.
      endX = panel.fullWidth;
      
      // set end points
      if (!panel.closing) {
        if (panel.position == 2) {
          endX = -endX;
        }
        startX = endX;
        endX = 0;
      } else {
        if (panel.position == 2) {
          endX = -endX;
        }               
      }
      
      // released nearer to the start point: reverse the direction and go back there
      if (panel.state == PanelState.TRACKING) {
        if (Math.abs(panel.offsetX - startX) < Math.abs(panel.offsetX - endX)) {
          panel.closing = !panel.closing;
          endX = startX;
          startX = (int) panel.offsetX;
        } else {
          startX = (int) panel.offsetX;
        } 
      } else if (panel.state == PanelState.FLYING) {
        startX = (int) panel.offsetX;
      }
      
      // determine how long to run the animation for 
      int duration;
      
      // flinging current uses velocity to determine the duration
      if (panel.state == PanelState.FLYING && panel.flinging) {
        // velocity = distance / time
        // time = distance / velocity
        duration = Math.max((int) (1000 * Math.abs((startX - endX) / panel.velocity)), 20);   
      }
      
      // animating, or a fling with disabled 'flinging', the duration is based on what percentage has already
      // been traversed
      else {
        duration =  panel.animationDuration * Math.abs(startX - endX) / panel.fullWidth;
      }
      
      // reset x/y
      panel.offsetX = panel.offsetY = 0;

      // move view to final position
      if (duration == 0) {
        panel.state = PanelState.READY;
        if (panel.closing) {
          panel.contentView.setVisibility(View.GONE);
        }
        panel.finishMove();
      } 
      
      // animate there
      else {
        TranslateAnimation anim = new TranslateAnimation(startX, endX, startY, endY);
        anim.setDuration(duration);
        anim.setAnimationListener(panel.animationListener);
        if (panel.state == PanelState.FLYING && panel.flinging) {
          anim.setInterpolator(new LinearInterpolator());
        } else if (panel.interpolator != null) {
          anim.setInterpolator(panel.interpolator);
        }
        panel.startAnimation(anim);
      }
    }
  }

}
