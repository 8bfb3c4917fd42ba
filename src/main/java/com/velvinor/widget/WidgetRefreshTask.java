/*
 * Timer task run every ten seconds by startRefreshTimer; each run shows the next book, and a day
 * change reloads the list and stops the timer.
 */
package com.velvinor.widget;

import java.util.TimerTask;

class WidgetRefreshTask extends TimerTask{
	final widget_service service;

    WidgetRefreshTask(widget_service service){
        this.service = service;
    }
	@Override
	public void run() {
		service.counter ++;
		// Wrapping at Integer.MAX_VALUE keeps counter non-negative, so counter % items.length
		// stays a valid index.
		service.counter %= Integer.MAX_VALUE;
		service.updateWidgetViews();
 
		if(service.isNewDay())
		{
			service.loadList();
			cancel();
			service.timer.cancel();
		}
	}

};
