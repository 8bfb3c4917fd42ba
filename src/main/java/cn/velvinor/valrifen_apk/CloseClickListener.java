package cn.velvinor.valrifen_apk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ValrifenActivity activity;

	CloseClickListener(ValrifenActivity valrifenActivity) {
		activity = valrifenActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setSMSMessage(false);
	}
}
