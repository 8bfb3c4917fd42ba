/*
 * Runs title bar show and hide steps, chosen by msg.what: 0 and 2 animate titleLayout from 0.0 to
 * 1.0 and back, while 1 and 3 set it visible or gone.
 */
package com.velvinor.iyd.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PanelFadeHandler extends Handler {
	final ReaderPopupMenu menu;

	PanelFadeHandler(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				this.menu.animateView(this.menu.titleLayout, 0, 0.0F, 1.0F);
				break;
			case 1:
				this.menu.titleLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				this.menu.animateView(this.menu.titleLayout, 8, 1.0F, 0.0F);
				break;
			case 3:
				this.menu.titleLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure in a step is only printed; other msg.what values do nothing.
			e.printStackTrace();
		}
	}
}
