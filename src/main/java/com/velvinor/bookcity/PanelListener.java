package com.velvinor.bookcity;

/**
 * <p>Listen for panel state events.</p>
 */
public interface PanelListener {

  /**
   * onPanelClosing and onPanelOpening fire only from the settle animation's start, so a
   * zero-duration settle skips them.
   */
  void onPanelClosed(Panel panel);
  
  /**
   * Invoked when the panel is about to close (before it animates)
   * 
   * @param panel the panel
   */
  void onPanelClosing(Panel panel);
  
  /**
   * Invoked when the panel is opening (before it animates)
   * 
   * @param panel the panel
   */
  void onPanelOpening(Panel panel);
  
  void onPanelOpened(Panel panel);

  void onPanelsReset();
  
}
