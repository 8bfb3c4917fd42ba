package com.velvinor.user;

import android.content.Intent;
import android.view.View;

class ChargeMethodHistoryClickListener implements View.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodHistoryClickListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(this.chargeMethodActivity, history.class);
    // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing history screen is reused and the screens
    // above it are closed.
    intent.setFlags(67108864);
    this.chargeMethodActivity.startActivity(intent);
  }
}
