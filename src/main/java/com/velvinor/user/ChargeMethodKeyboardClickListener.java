package com.velvinor.user;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChargeMethodKeyboardClickListener implements View.OnClickListener {
  final chargemethod chargeMethodActivity;

  ChargeMethodKeyboardClickListener(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void onClick(View view) {
    InputMethodManager imm = (InputMethodManager) this.chargeMethodActivity.getSystemService("input_method");
    View focusedView = this.chargeMethodActivity.getCurrentFocus();
    // Keyboard handling happens only when a view has focus. initViews always runs.
    if (focusedView != null) {
      imm.showSoftInput(focusedView, 0);
      imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    this.chargeMethodActivity.initViews();
  }
}
