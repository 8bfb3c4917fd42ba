package com.velvinor.bookcity;

/**
 * The shown code sets TRACKING on scroll, FLYING on fling, ANIMATING on animation start and READY
 * on finish.
 */
enum PanelState {
  /**
   * The panel is about to animate.
   */ 
  ABOUT_TO_ANIMATE,
  
  /**
   * A user initiated animation is taking place, this is either for drag release animation or a from a flinging.
   */
  ANIMATING, 
  
  /**
   * The state of the panel is idle, the user is not interacting with it.
   */
  READY, 
  
  /**
   * The state of the panel is 'tracking' the user input during a drag.
   */
  TRACKING, 
  
  /**
   * A fling has just begun.
   */
  FLYING;
}
