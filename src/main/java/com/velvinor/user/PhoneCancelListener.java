package com.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PhoneCancelListener
        implements android.view.View.OnClickListener
{

    final user_phone activity;

    PhoneCancelListener(user_phone user_phone1)
    {
        activity = user_phone1;
    }

    public void onClick(View view)
    {
        // Nothing is saved; the caller gets result code 1 with a null "phonenum", as on a key
        // press.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("phonenum", null);
        intent.putExtras(bundle);
        activity.setResult(1, intent);
        activity.finish();
    }
}
