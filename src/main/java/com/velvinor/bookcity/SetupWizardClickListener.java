/*
 * Button on owner.uninstallDialog that closes the dialog and starts SetupWizard with no intent
 * flags, so the usual launch behaviour applies.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

import com.velvinor.user.SetupWizard;

class SetupWizardClickListener implements View.OnClickListener {
    final shujia owner;

    SetupWizardClickListener(shujia app) {
        owner = app;
    }

    @Override
    public void onClick(View view) {
        owner.uninstallDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(owner, SetupWizard.class);
        owner.startActivity(intent);
    }
}
