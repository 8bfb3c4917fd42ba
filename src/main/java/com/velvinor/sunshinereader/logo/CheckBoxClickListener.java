/*
 * Click handler for showAD's checkbox that stores into shujia.instance.adWeekOption. Together, the
 * two branches store true when the box is checked and false otherwise, so the option mirrors the
 * box after every click.
 */
package com.velvinor.sunshinereader.logo;

import android.view.View;

import com.velvinor.bookcity.shujia;

class CheckBoxClickListener implements View.OnClickListener {
    final showAD activity;

    CheckBoxClickListener(showAD showAD) {
        this.activity = showAD;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.dontShowAgainBox.isChecked()) {
            shujia.instance.adWeekOption.setValue(this.activity.dontShowAgainBox.isChecked());
        } else {
            shujia.instance.adWeekOption.setValue(false);
        }
    }
}
