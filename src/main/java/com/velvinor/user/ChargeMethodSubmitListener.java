package com.velvinor.user;

import android.view.View;
import android.widget.Toast;

class ChargeMethodSubmitListener implements View.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodSubmitListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  /**
   * The card number is checked first, so when both fields are empty only the number error is
   * shown.
   */
  public void onClick(View v) {
    if (this.chargeMethodActivity.cardNumberInput.getText().toString() != null
            && !this.chargeMethodActivity.cardNumberInput.getText().toString().equals("")) {
      if (this.chargeMethodActivity.cardPasswordInput.getText().toString() != null
              && !this.chargeMethodActivity.cardPasswordInput.getText().toString().equals("")) {
        this.chargeMethodActivity.submitCard();
      } else {
        Toast.makeText(this.chargeMethodActivity, "充值卡密码不能为空", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this.chargeMethodActivity, "充值卡序列号不能为空", Toast.LENGTH_SHORT).show();
    }
  }
}
