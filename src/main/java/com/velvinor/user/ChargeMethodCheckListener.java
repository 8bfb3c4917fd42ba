package com.velvinor.user;

import android.widget.RadioGroup;

class ChargeMethodCheckListener implements RadioGroup.OnCheckedChangeListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodCheckListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  /**
   * The card radio sets initialized to true and the other radio sets it to false. Any other id
   * leaves it unchanged, yet submit is enabled on every change.
   */
  public void onCheckedChanged(RadioGroup rg, int checkedId) {
    if (this.chargeMethodActivity.cardRadio.getId() == checkedId) {
      this.chargeMethodActivity.initialized = true;
    } else if (this.chargeMethodActivity.otherRadio.getId() == checkedId) {
      this.chargeMethodActivity.initialized = false;
    }
    this.chargeMethodActivity.submitButton.setEnabled(true);
  }
}
