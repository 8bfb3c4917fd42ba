package cn.velvinor.valrifen_apk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.velvinor.iyd.menu.CenteredDialog;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final ValrifenActivity activity;
	final CenteredDialog dialog;
	
	CancelDialogListener(ValrifenActivity valrifenActivity, CenteredDialog centeredDialog) {
		activity = valrifenActivity;
		dialog = centeredDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		Intent intent = new Intent();
    	intent.putExtra("exit", true);   											
    	activity.setResult(Activity.RESULT_OK, intent);      
    	activity.finish();
		
		this.dialog.dismiss();
	}
}
