/*
 * Provider for the widget. Each update starts widget_service and pushes a placeholder layout whose
 * cover click opens logo; the service then overwrites it with the rotating book views. The custom
 * broadcast SEND_ADD_Action opens logo with its optional bookid extra and starts the service. When
 * the last widget is removed, the service is stopped.
 */
package com.velvinor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miverel.sunshinereader.logo.logo;

public class widgetprovider extends AppWidgetProvider {
	
    public static final String SEND_ADD_Action   = "com.velvinor.widget.widget_service.startbookcity";
    
    /**
     * Shows the app name and the widget_orientation text, and applies to every instance of this
     * provider through its ComponentName.
     */
    private void pushDefaultViews(Context context){
    	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_main);
    	
    	rv.setTextViewText(R.id.widget_author, context.getString(R.string.app_name));
    	rv.setTextViewText(R.id.widget_title, context.getString(R.string.widget_orientation));
    	
    	AppWidgetManager am = AppWidgetManager.getInstance(context);
		ComponentName com = new ComponentName(context, widgetprovider.class);

		Intent startup2 = new Intent();
		startup2.addFlags(0x10000000);// FLAG_ACTIVITY_NEW_TASK
		startup2.setClass(context, logo.class);
		rv.setOnClickPendingIntent(R.id.widget_cover, PendingIntent.getActivity(context, 0, startup2, 0));
    	
		am.updateAppWidget(com, rv); 
	}
    
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		//Widget被删除时调用
		System.out.println("AppWidgetProvider --> onDeleted");
		super.onDeleted(context, appWidgetIds);
	}
    
	@Override
	public void onDisabled(Context context)
	{
		//最后一个Widget被删除时调用
		System.out.println("AppWidgetProvider --> onDisabled");
		super.onDisabled(context);
		
		Intent startup2 = new Intent();
		startup2.setClass(context, widget_service.class);
		// Stopping the service runs its onDestroy, which unregisters the screen receiver and
		// cancels its timers.
		context.stopService(startup2);
}
    
	@Override
    public void onEnabled(Context context)
	{
		//第一个Widget被创建时调用
		System.out.println("AppWidgetProvider --> onEnabled");
		super.onEnabled(context);
	}   

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// Other actions reach only the superclass, which dispatches the update, enable, disable
		// and delete callbacks.
		if (intent.getAction().equals(SEND_ADD_Action)) {
			String bookid = intent.getStringExtra("bookid");
			System.out.println("bookid:"+bookid);
			
			Intent add = new Intent();
            
            if(bookid != null)
            	add.putExtra("bookid", bookid);
            
            add.addFlags(0x10000000);// FLAG_ACTIVITY_NEW_TASK
            add.setClass(context, logo.class);
            // A new task is required because the activity is started from a receiver context, not
            // from an activity.
            context.startActivity(add);
            
            
            Intent down = new Intent();
            down.setClass(context, widget_service.class);
	        // If the service is already running, onCreate does not run again, so the list is not
	        // reloaded.
	        context.startService(down);
		} 
	}

	//Widget被创建时，或者每次Widget更新时被调用
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
		// Starting the service on each update is harmless because its setup runs only on first
		// creation; the placeholder views are pushed right after.
		System.out.println("AppWidgetProvider --> onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
        Intent down = new Intent();
		down.setClass(context, widget_service.class);
        context.startService(down);
        
		pushDefaultViews(context);
    }
}
