package com.velvinor.user;

import android.content.DialogInterface;

/**
 * Dismisses the shared static affiche.messageDialog, not the dialog passed in, so whichever
 * message dialog was shown last is the one closed.
 */
class AfficheDismissClickListener implements DialogInterface.OnClickListener {
   final affiche afficheActivity;
   AfficheDismissClickListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   public void onClick(DialogInterface dialog, int which) {
      affiche.messageDialog.dismiss();
   }
}
