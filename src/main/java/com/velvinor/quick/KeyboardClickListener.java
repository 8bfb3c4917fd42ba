/*
 * In card-input mode, hides the soft keyboard and returns the activity to its list; otherwise
 * finishes the activity with result "false".
 */
package com.velvinor.quick;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardClickListener implements View.OnClickListener
{
	final fufei activity;

	KeyboardClickListener(final fufei activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(final View arg0)
	{
		if (activity.inputMode)
		{
			final InputMethodManager m = (InputMethodManager) activity
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			final View view = activity.getCurrentFocus();
			// getCurrentFocus gives null when nothing has focus, and the keyboard calls are then
			// skipped.
			if (view != null)
			{
				m.showSoftInput(view, 0);
				m.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			activity.resetToList();
		}
		else
		activity.finishWithResult("false");
	}

}
