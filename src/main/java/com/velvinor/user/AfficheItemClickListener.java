package com.velvinor.user;

import android.view.View;
import android.widget.AdapterView;

class AfficheItemClickListener implements AdapterView.OnItemClickListener {
   final affiche afficheActivity;
   AfficheItemClickListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   /**
    * Position indexes affiche.contents directly, so list rows must stay in the same order as that
    * list.
    */
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      this.afficheActivity.showMessageDialog(this.afficheActivity, affiche.contents.get(position).toString());
   }
}
