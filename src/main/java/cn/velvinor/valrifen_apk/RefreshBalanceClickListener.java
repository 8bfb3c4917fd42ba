package cn.velvinor.valrifen_apk;

import android.view.View;
import android.widget.TextView;

class RefreshBalanceClickListener implements View.OnClickListener {
	final ValrifenActivity activity;
	final TextView balanceView;
	
	RefreshBalanceClickListener(ValrifenActivity valrifenActivity, TextView textView) {
		activity = valrifenActivity;
		balanceView = textView;
	}

	@Override
	public void onClick(View v) {
		activity.loadBalance(balanceView);
	}
}
