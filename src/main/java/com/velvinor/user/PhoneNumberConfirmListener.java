/*
 * Checks the number typed on the user_phone screen. A valid number is saved and returned to the
 * caller; otherwise an alert is shown.
 */
package com.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PhoneNumberConfirmListener
        implements android.view.View.OnClickListener
{

    final user_phone activity;

    PhoneNumberConfirmListener(user_phone user_phone1)
    {
        activity = user_phone1;
    }

    public void onClick(View view)
    {
        // Only spaces are removed and written back. "138 0013 8000" becomes "13800138000", 11
        // characters starting with 1, so it passes; "138-0013-8000" keeps 13 characters and fails.
        activity.phoneInput.setText(activity.phoneInput.getText().toString().replaceAll(" ", ""));
        if(activity.phoneInput.getText().toString() != null && activity.phoneInput.length() == 11 && activity.phoneInput.getText().toString().startsWith("1"))
        {
            UserSettings.setPhoneNumber(activity.phoneInput.getText().toString());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", activity.phoneInput.getText().toString());
            intent.putExtras(bundle);
            // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller must check
            // for 1.
            activity.setResult(1, intent);
            activity.finish();
        } else
        {
            DialogUtil.showReturnAlert(activity, "", "\u5BF9\u4E0D\u8D77\uFF0C\u8F93\u5165\u7684\u624B\u673A\u53F7\u7801\u9519\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002");
        }
    }
}
