package com.velvinor.user;

import android.view.View;

/**
 * Close button for the author screen.
 */
class AuthorCloseClickListener implements View.OnClickListener {
   final author authorActivity;
   AuthorCloseClickListener(author authorActivity) {
      this.authorActivity = authorActivity;
   }

   public void onClick(View view) {
      this.authorActivity.finish();
   }
}
