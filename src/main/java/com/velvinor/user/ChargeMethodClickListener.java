package com.velvinor.user;

import android.view.View;

/**
 * Loads the charge plans.
 */
class ChargeMethodClickListener implements View.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodClickListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void onClick(View v) {
    this.chargeMethodActivity.loadPlans();
  }
}
