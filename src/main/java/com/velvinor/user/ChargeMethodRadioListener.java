package com.velvinor.user;

import android.widget.RadioGroup;

class ChargeMethodRadioListener implements RadioGroup.OnCheckedChangeListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodRadioListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  /**
   * With month 2, SMS 1, card 3, web 1 and alipay 2, indexes 0-1 charge by phone, 2 by phone, 3-5
   * show the card form, 6 the web description and 7-8 create an order.
   */
  public void onCheckedChanged(RadioGroup rg, int checkedId) {
    // radio ids come in consecutive blocks: month plans, SMS, card, web, then the rest
    for (int i = 0; i < this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount
        + this.chargeMethodActivity.easyOwnCount + this.chargeMethodActivity.webCount
        + this.chargeMethodActivity.alipayCount; ++i) {
      // radioIds must hold at least as many entries as the summed counts. The loop does not stop
      // at a match, so duplicate ids each trigger their own action.
      if (checkedId == this.chargeMethodActivity.radioIds[i]) {
        this.chargeMethodActivity.selectedIndex = i;
        if (i >= 0 && i < this.chargeMethodActivity.monthPlanCount) {
          this.chargeMethodActivity.chargeByPhone(UserSettings.getPhoneNumber());
        } else if (i >= this.chargeMethodActivity.monthPlanCount
            && i < this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount) {
          this.chargeMethodActivity.chargeByPhone(UserSettings.getPhoneNumber());
        } else if (i >= this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount && i < this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount
            + this.chargeMethodActivity.easyOwnCount) {
          this.chargeMethodActivity.selectedIndex = i;
          this.chargeMethodActivity.showCardForm();
        } else if (i >= this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount
            + this.chargeMethodActivity.easyOwnCount && i < this.chargeMethodActivity.monthPlanCount + this.chargeMethodActivity.smsCount
            + this.chargeMethodActivity.easyOwnCount + this.chargeMethodActivity.webCount) {
          this.chargeMethodActivity.showWebDescription();
        } else {
          this.chargeMethodActivity.createOrder();
        }
      }
    }
  }
}
