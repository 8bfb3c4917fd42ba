/*
 * Timer task started by the service's screen-on receiver: each run advances the shared rotation
 * counter and redraws the widget, and once the calendar day changes it reloads the book list and
 * stops its timer.
 */
package com.velvinor.widget;

import java.util.TimerTask;

class ReceiverRefreshTask extends TimerTask{
	final widget_service.Receiver receiver;

	ReceiverRefreshTask(widget_service.Receiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		receiver.service.counter ++;
		receiver.service.counter %= Integer.MAX_VALUE;
		receiver.service.updateWidgetViews();
		
		if(receiver.service.isNewDay())
		{
			receiver.service.loadList();
			cancel();
			receiver.service.timer.cancel();
		}
	}

};
