package com.velvinor.user;

import android.view.View;

/**
 * Click listener that deliberately does nothing.
 */
class AfficheNoOpClickListener implements View.OnClickListener {
   final affiche afficheActivity;
   AfficheNoOpClickListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   public void onClick(View view) {
   }
}
