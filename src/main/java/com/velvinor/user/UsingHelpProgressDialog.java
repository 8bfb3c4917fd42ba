package com.velvinor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.velvinor.util.net.NetRequestQueue;

/**
 * 使用帮助进度对话框：显示联网加载
 */
class UsingHelpProgressDialog extends ProgressDialog {
	final usinghelp owner;
	final NetRequestQueue netTask;
	UsingHelpProgressDialog(usinghelp help, Context context, NetRequestQueue nrq) {
		super(context);
		owner = help;
		netTask = nrq;
	}
	/**
	 * Back cancels every request on netTask and shows the same error title and retry label as a
	 * network failure. The key is still passed on to the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	netTask.cancelAll();
	    	usinghelp.loadingDialog.dismiss();
	    	owner.titleText.setText("对不起，联网失败，请稍后重试。");
			owner.titleText.setVisibility(View.VISIBLE);
			owner.reloadText.setVisibility(View.VISIBLE);
			return super.onKeyDown(keyCode, event);
	    	
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
