package com.velvinor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.util.net.NetRequestQueue;

class ChargeMethodProgressDialog extends ProgressDialog {
  final chargemethod chargeMethodActivity;
  final NetRequestQueue netRequest;

  ChargeMethodProgressDialog(chargemethod chargeMethodActivity, Context context, NetRequestQueue netRequest) {
    super(context);
    this.chargeMethodActivity = chargeMethodActivity;
    this.netRequest = netRequest;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back cancels requests, dismisses the dialog and closes the activity, and is still passed to
    // super.
    if (keyCode == 4) {
      this.netRequest.cancelAll();
      this.chargeMethodActivity.progressDialog.dismiss();
      this.chargeMethodActivity.closeActivity();
      return super.onKeyDown(keyCode, event);
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
