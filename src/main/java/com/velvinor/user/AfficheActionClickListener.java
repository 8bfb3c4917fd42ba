package com.velvinor.user;

import android.view.View;

/**
 * Retry control on the error screen.
 */
class AfficheActionClickListener implements View.OnClickListener {
   final affiche afficheActivity;
   AfficheActionClickListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   /**
    * Reloads from the start rather than loading the next page.
    */
   public void onClick(View view) {
      this.afficheActivity.reload();
   }
}
