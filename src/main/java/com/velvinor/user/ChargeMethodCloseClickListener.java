package com.velvinor.user;

import android.view.View;

/**
 * Closes the charge screen.
 */
class ChargeMethodCloseClickListener implements View.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodCloseClickListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void onClick(View v) {
    this.chargeMethodActivity.finish();
  }
}
