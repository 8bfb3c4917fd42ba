/*
 * Click listener that only dismisses the explorer's menu, leaving its filter and directory state
 * as they are.
 */
package com.velvinor.util;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissMenuClickListener implements View.OnClickListener{

	final FileSelectedExplorer explorer;
	final CenteredDialog menu;
	
	DismissMenuClickListener(FileSelectedExplorer explorer, CenteredDialog menu){
		this.explorer = explorer;
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v) {
		menu.dismiss();
	}

}
