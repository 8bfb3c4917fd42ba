/*
 * Layout-size callback for the login screen that hides the bottom bar when the reported height
 * falls more than a quarter of screenHeight below the last recorded height. Otherwise it records
 * the new height and shows the bar again.
 */
package com.velvinor.user;
import android.view.View;

class KeyboardVisibilityListener
  implements IntPairCallback
{
  /**
   * Login activity that holds the screen size, the lastSize baseline and the bottom bar.
   */
  final UserLogin login;

  KeyboardVisibilityListener(UserLogin login)
  {
    this.login = login;
  }

  // Hides the bottom bar while the layout shrinks by more than a quarter of the screen.
  @Override
  public void onResult(int width, int height)
  {
    // Both orientation branches do the same thing, and both use a quarter of screenHeight as the
    // threshold.
    if (this.login.screenHeight > this.login.screenWidth)
    {
      // Example: screenHeight 1280 gives a threshold of 320; with lastSize 1200, a height of 800
      // is a drop of 400, so the bar hides and lastSize stays 1200.
      if (this.login.lastSize - height > this.login.screenHeight / 4)
      {
        this.login.bottomBar.setVisibility(View.GONE);
      }
      else
      {
        // lastSize changes only on small drops, so it keeps the full-height baseline while the
        // layout stays shrunk.
        this.login.lastSize = height;
        this.login.bottomBar.setVisibility(View.VISIBLE);
      }
    }
    else if (this.login.lastSize - height > this.login.screenHeight / 4)
    {
      // Same threshold test in landscape, still based on screenHeight.
      this.login.bottomBar.setVisibility(View.GONE);
    }
    else
    {
      this.login.lastSize = height;
      this.login.bottomBar.setVisibility(View.VISIBLE);
    }
  }
}
