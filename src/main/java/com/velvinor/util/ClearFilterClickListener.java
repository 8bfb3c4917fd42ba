/*
 * Menu click listener for the file explorer: it closes the menu first, then passes an empty string
 * to setFilter on the explorer.
 */
package com.velvinor.util;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class ClearFilterClickListener implements View.OnClickListener{
	
	final FileSelectedExplorer explorer;
	final CenteredDialog menu;
	
	ClearFilterClickListener(FileSelectedExplorer explorer, CenteredDialog menu){
		this.explorer = explorer;
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		explorer.setFilter("");
	}

}
