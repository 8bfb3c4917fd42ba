package cn.velvinor.valrifen_apk;

import android.widget.TextView;

class BalanceLoader extends Thread {
	final ValrifenActivity activity;
	final TextView balanceView;

	BalanceLoader(ValrifenActivity valrifenActivity, TextView textView) {
		activity = valrifenActivity;
		balanceView = textView;
	}

	@Override
	public void run() {
		String balance = activity.fetchBalance();
		if (balance != null) {
			activity.handler.post(new BalanceSuccessUpdater(this, balance));
		} else {
			activity.handler.post(new BalanceFailureUpdater(this));
		}
	}
}
