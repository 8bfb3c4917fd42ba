/*
 * Click listener for a list cell: it swaps in the pressed background and reports the click to the
 * adapter's callback handler as message 11.
 */
package com.velvinor.bookcity;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
		/**
		 * Row and sub-item of the clicked cell, passed as arg1 and arg2 of the message.
		 */
		final int position,subPosition;
		int[] STATE_NORMAL;
		int[] STATE_PRESSED;		
		ButtonStateView button1,button2;
		final BookCityListAdapter adapter;
		
		DownloadClickListener(BookCityListAdapter adapter, int position, int subPos) {
			this.adapter = adapter;
			this.position = position;
			this.subPosition = subPos;	
			
			STATE_NORMAL = new int[] { R.drawable.buy_nomal, R.drawable.buy_nomal, R.drawable.buy_select};
			// Each array lists normal, focused and pressed ids, the order createStateDrawable
			// expects.
			STATE_PRESSED = new int[] { R.drawable.buy_pressed, R.drawable.buy_pressed, R.drawable.buy_pressed_select};

			button1 = new ButtonStateView(adapter, adapter.context);
			button2 = new ButtonStateView(adapter, adapter.context);
		}

		public void onClick(View view) {
			view.setBackgroundDrawable(button2
					.createStateDrawable(STATE_PRESSED));
			// With no callback handler set, the click only changes the background.
			if(adapter.callbackHandler != null) {
				adapter.callbackHandler.obtainMessage(11, position, subPosition).sendToTarget();
			}			

		}		
	}
