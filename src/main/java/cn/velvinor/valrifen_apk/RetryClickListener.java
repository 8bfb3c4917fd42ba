package cn.velvinor.valrifen_apk;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ValrifenActivity activity;

    RetryClickListener(ValrifenActivity valrifenActivity) {
        this.activity = valrifenActivity;
    }

    public void onClick(View view) {
        this.activity.refresh(false);
    }
}
