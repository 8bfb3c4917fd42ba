/*
 * Click listener that hides the soft keyboard tied to the path input's window and then finishes
 * the explorer.
 */
package com.velvinor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 文件选择画面：隐藏软键盘并关闭该画面。
class HideKeyboardClickListener implements View.OnClickListener{
	final FileSelectedExplorer explorer;
	
	HideKeyboardClickListener(FileSelectedExplorer explorer){
		this.explorer = explorer;
	}
	
	public void onClick(View v)
    {
    	InputMethodManager imManager = (InputMethodManager)explorer.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is hidden before finish while the window token is still valid;
    	// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
    	imManager.hideSoftInputFromWindow(explorer.pathInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	explorer.finish();
    }
}
