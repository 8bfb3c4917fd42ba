package com.velvinor.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Gives the tabs of a TabHost whose indicators carry no label or icon their look: tab i gets
 * drawables[i] as its background. Tabs beyond the array keep theirs.
 */
public class TabHostStyler {

	public static void styleTabs(Activity activity, TabHost tabHost, Drawable[] drawables) {
		TabWidget tabWidget = tabHost.getTabWidget();
		if (tabWidget == null) {
			// a host that was never set up has no tabs to style
			return;
		}
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count && i < drawables.length; i++) {
			View tab = tabWidget.getChildAt(i);
			tab.setBackgroundDrawable(drawables[i]);
		}
	}
}
