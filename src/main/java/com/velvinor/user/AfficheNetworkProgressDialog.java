package com.velvinor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.util.net.NetRequestQueue;
import android.view.View;

/**
 * Progress dialog for the affiche list. Back cancels the list's network requests and switches the
 * screen to its error state.
 */
class AfficheNetworkProgressDialog extends ProgressDialog {
   final affiche afficheActivity;
   final NetRequestQueue netRequest;
   AfficheNetworkProgressDialog(affiche afficheActivity, Context context, NetRequestQueue netRequest) {
      super(context);
      this.afficheActivity = afficheActivity;
      this.netRequest = netRequest;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK. Every queued request is cancelled before the error views are
      // shown, so a late reply cannot refill the list.
      if(keyCode == 4) {
         this.netRequest.cancelAll();
         affiche.progressDialog.dismiss();
         this.afficheActivity.errorText.setText("对不起，联网失败，请稍后重试。");
         // 0 is View.VISIBLE and 8 is View.GONE.
         this.afficheActivity.errorText.setVisibility(View.VISIBLE);
         this.afficheActivity.reloadText.setVisibility(View.VISIBLE);
         this.afficheActivity.listView.setVisibility(View.GONE);
      }

      // Back is still passed on, so the dialog's own back handling runs after the cleanup.
      return super.onKeyDown(keyCode, event);
   }
}
