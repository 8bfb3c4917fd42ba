/*
 * Click listener holding a DialogBox and calling its finish method on every click.
 */
package cn.velvinor.pushservice.client;

import android.view.View;

class DialogFinishListener implements View.OnClickListener{

		final DialogBox dialog;
		
		DialogFinishListener(DialogBox dialog)
		{
			this.dialog = dialog;
		}
		
		public void onClick(View v) {
			dialog.finish();
		}
	
}
