/*
 * Key listener for the install dialog. When Back is first pressed, it clears the helper's
 * installing flag, ignoring repeats. Returning false leaves the key to the dialog's normal
 * handling, so Back still closes it.
 */
package cn.velvinor.pushservice.client;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InstallKeyListener implements DialogInterface.OnKeyListener
{
	final InstallHelper helper;
	
	InstallKeyListener(InstallHelper helper)
	{
		this.helper = helper;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			helper.installing = false;
        }
		return false;
	}
}
