package cn.velvinor.valrifen_apk;

import android.app.Activity;
import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class PayConfirmClickListener implements View.OnClickListener {
	final ValrifenActivity activity;
	final CenteredDialog dialog;

	PayConfirmClickListener(ValrifenActivity valrifenActivity, CenteredDialog centeredDialog) {
		activity = valrifenActivity;
		dialog = centeredDialog;
	}

	@Override
	public void onClick(View v) {
		if( activity.billingType.equals("valrifen")  ){
			activity.startPay();
			
			this.dialog.dismiss();
		} else {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			this.dialog.dismiss();
		}
	}
}
