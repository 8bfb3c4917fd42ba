/*
 * Dialog that loads the given layout with the given theme, sizes its window to 90% of the display
 * width, centers it and ignores touches outside it.
 */
package com.velvinor.iyd.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CenteredDialog extends Dialog {
	public CenteredDialog(Context context, int layoutResourceId,
			int themeResourceId) {
		super(context, themeResourceId);
		this.setContentView(layoutResourceId);
		Window dialogWindow = this.getWindow();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// e.g. a 720-pixel-wide display gives a 648-pixel dialog.
		lp.width=(int)(d.getWidth()*0.9);
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		 this.setCanceledOnTouchOutside(false);
	}
}
