package com.velvinor.bookcity;

/**
 * Where a Panel is in a move: READY at rest (open or closed), ABOUT_TO_ANIMATE once a touch or a
 * click has chosen the direction and the settle runnable is posted, TRACKING while the finger
 * drags it, FLYING after a fling, ANIMATING while the settle animation runs.
 */
enum PanelState {
  READY,
  ABOUT_TO_ANIMATE,
  ANIMATING,
  TRACKING,
  FLYING
}
