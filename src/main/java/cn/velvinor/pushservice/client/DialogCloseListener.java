/*
 * Click listener that calls finish on the DialogBox it holds, whichever view was clicked.
 */
package cn.velvinor.pushservice.client;

import android.view.View;

class DialogCloseListener implements View.OnClickListener{

		final DialogBox dialog;
		
		DialogCloseListener(DialogBox dialog)
		{
			this.dialog = dialog;
		}
		
		public void onClick(View v) {
			dialog.finish();
		}
	
}
