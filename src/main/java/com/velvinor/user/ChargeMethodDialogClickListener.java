package com.velvinor.user;

import android.content.DialogInterface;

class ChargeMethodDialogClickListener implements DialogInterface.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodDialogClickListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void onClick(DialogInterface dialog, int which) {
    // Plans are reloaded before the static dialog is dismissed.
    this.chargeMethodActivity.reloadPlans();
    chargemethod.dialog.dismiss();
  }
}
