/*
 * CenteredDialog used as the file explorer's menu. It swallows the MENU and SEARCH keys and passes
 * every other key to CenteredDialog.
 */
package com.velvinor.util;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class ExplorerMenu extends CenteredDialog{
	
	final FileSelectedExplorer explorer;
	
	ExplorerMenu(FileSelectedExplorer explorer, Context context, int maxWidth, int maxHeight) {
		super(context, maxWidth, maxHeight);
		this.explorer = explorer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//菜单键和搜索键不作处理
		boolean result = true;
		// Returning true without calling super marks MENU and SEARCH as handled, so they do
		// nothing here.
		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
		
	}

}
