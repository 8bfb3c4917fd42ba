package com.velvinor.user;

import android.view.View;

class AfficheRefreshClickListener implements View.OnClickListener {
   final affiche afficheActivity;
   AfficheRefreshClickListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   /**
    * Requests the next page of the affiche list.
    */
   public void onClick(View view) {
      this.afficheActivity.loadNextPage();
   }
}
