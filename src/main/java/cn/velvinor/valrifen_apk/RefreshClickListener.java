package cn.velvinor.valrifen_apk;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ValrifenActivity activity;

    RefreshClickListener(ValrifenActivity valrifenActivity) {
        this.activity = valrifenActivity;
    }

    public void onClick(View view) {
        this.activity.refresh(false);
    }
}
