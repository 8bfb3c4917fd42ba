/*
 * Service behind the home-screen widget. It gets a book list either from the reply cached in
 * listPref on the same day or by sending a request through NetRequestQueue, whose replies reach
 * WidgetHandler. Once items is set, startRefreshTimer loads the covers and schedules a task that
 * every ten seconds draws the next book (counter modulo the item count) with its title, stars,
 * cover and a click intent to logo carrying its bookId. A screen receiver stops the timer on
 * screen-off and restarts it on screen-on. When the day changes, the running task reloads the list
 * and cancels its timer.
 */
package com.velvinor.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;
import com.miverel.sunshinereader.logo.logo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class widget_service extends Service {
	/**
	 * Created in onCreate; loadList checks it for null, but loadBitmaps uses it directly, so
	 * covers can only load after onCreate.
	 */
	NetRequestQueue downloader;

	private final Handler handler = new WidgetHandler(this);
	
	/**
	 * Shared by startRefreshTimer, Receiver and onDestroy; each restart cancels the old timer
	 * before replacing it, so only one refresh loop runs.
	 */
	Timer timer;
	TimerTask timerTask;
	
	/**
	 * Parallel arrays: bitmaps[i] holds the cover of items[i], or null until its download is
	 * decoded.
	 */
	BookInfo[] items;
	Bitmap[] bitmaps;
	
	public widget_service()
	{
	}
	
	/**
	 * Time of the last successful list download in milliseconds, kept as a string; the default "0"
	 * makes isNewDay true on first use.
	 */
	StringOption updateTimePref = new StringOption("widget", "updatetime", "0");
	final boolean isNewDay(){
		long last = Long.valueOf(updateTimePref.getValue());
		// Days are compared as yyyyMMdd strings in the default time zone, e.g. a download at 23:59
		// followed by a check at 00:01 gives two different strings, so it is a new day.
		SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
		String current = fm.format(new Date(System.currentTimeMillis()));
		// If formatting the stored time throws, dlg stays empty, never equals current, and the day
		// counts as new.
		String dlg = "";
		try {
			dlg = fm.format(new Date(last));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!current.equals(dlg))return true;
		return false;
	}
	
	StringOption listPref = new StringOption("widget", "list", "");
	final void loadList(){
		System.out.println("initlist.");
		
		// With items null, updateWidgetViews returns without drawing and WidgetHandler skips cover
		// decoding until a new list is set.
		items = null;
		updateWidgetViews();
		
		// A new day, an empty cached reply, or one that parses to no items each trigger a request
		// tagged 1, which WidgetHandler handles as the list reply.
		if(isNewDay())
		{
			if(downloader != null)downloader.sendBytesRequest("http://bookstore.example/mobile/singlebook/android/3.1", ServerApi.buildDefaultBookListRequest(), 1);
			return;
		}
		
		String list = listPref.getValue();
		
		if(list == null || list.equals(""))
		{
			if(downloader != null)downloader.sendBytesRequest("http://bookstore.example/mobile/singlebook/android/3.1", ServerApi.buildDefaultBookListRequest(), 1);
			return;
		}
		
		CategoryResult result = ServerApi.parseBookPage(list);
		
		if(result == null || result.items == null || result.items.length == 0){
			if(downloader != null)downloader.sendBytesRequest("http://bookstore.example/mobile/singlebook/android/3.1", ServerApi.buildDefaultBookListRequest(), 1);
			return;
		}
		
		// The same day's cached list is reused without any network request.
		items = result.items;
		startRefreshTimer();
	}
	
	private void loadBitmaps() {
		if(this.items == null)return;
		
		// Old covers are recycled before the array is replaced to free their pixel memory.
		if(bitmaps != null)
		{
			for(int i=0;i<bitmaps.length;i++)
			{
				if(bitmaps[i] != null)bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
		
		bitmaps = new Bitmap[items.length];

        for (int i = 0; i < items.length; i++) {

            // An item whose cover is neither cached nor offline is downloaded with tag 100 plus
            // its index, e.g. item 2 uses 102 and WidgetHandler later fills bitmaps[2]; otherwise
            // the cache file is decoded now.
            if (items[i].previewUrl != null && !BitmapCache.getInstance(this).isCachedOrOffline(items[i].previewUrl)) {
                downloader.sendRequestTagged(items[i].previewUrl, 100 + i, BitmapCache.getInstance(this).getFilePath(items[i].previewUrl));
            } else {
                bitmaps[i] = BitmapCache.decodeFile(BitmapCache.getInstance(this).getFilePath(items[i].previewUrl));
            }
        }
    }
	
	/**
	 * Rotation index advanced by the refresh tasks; with 3 items, counter 7 shows items[1].
	 */
	int counter = 0;
	
	final void startRefreshTimer(){
		System.out.println("initbitmap.");
		
		if(items == null)return;
		
		loadBitmaps();
		
		System.out.println("task loop.");
		
		// A Timer cannot be rescheduled once cancelled, so a new one replaces it; the first run
		// comes after 1 ms, then every 10000 ms.
		if(timer != null)
			timer.cancel();
		timer = new Timer();
		timerTask = new WidgetRefreshTask(this);
		timer.scheduleAtFixedRate(timerTask, 1, 10*1000);
	}

	final void updateWidgetViews(){
		if(items == null)return;
		
		RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.widget_main);
    	
		// The cover is skipped while its download is pending, so the view keeps no image for that
		// book.
		if(bitmaps != null && bitmaps[counter%items.length] != null)
    		rv.setImageViewBitmap(R.id.widget_cover_image, bitmaps[counter%items.length]);
		rv.setTextViewText(R.id.widget_title, items[counter%items.length].bookName);
		// All five stars are reset first; the switch then falls through, so starLevel 3 lights
		// star3, star2 and star1, and any value outside 1 to 5 leaves all unlit.
		rv.setImageViewResource(R.id.star1, R.drawable.star0);
		rv.setImageViewResource(R.id.star2, R.drawable.star0);
		rv.setImageViewResource(R.id.star3, R.drawable.star0);
		rv.setImageViewResource(R.id.star4, R.drawable.star0);
		rv.setImageViewResource(R.id.star5, R.drawable.star0);
		
		// fall through so that every star up to the rating is lit
		switch(items[counter%items.length].starLevel){
		case 5:rv.setImageViewResource(R.id.star5, R.drawable.star1);
		case 4:rv.setImageViewResource(R.id.star4, R.drawable.star1);
		case 3:rv.setImageViewResource(R.id.star3, R.drawable.star1);
		case 2:rv.setImageViewResource(R.id.star2, R.drawable.star1);
		case 1:rv.setImageViewResource(R.id.star1, R.drawable.star1);
		default:break;
		}
		
		AppWidgetManager am = AppWidgetManager.getInstance(this);
		ComponentName com = new ComponentName(this, widgetprovider.class);

		Intent startup2 = new Intent();
		startup2.addFlags(0x10800000);
		startup2.putExtra("bookid", items[counter%items.length].bookId);
		startup2.setClass(this, logo.class);
		// FLAG_UPDATE_CURRENT with request code 0 lets each redraw replace the bookid extra, so a
		// click opens the book currently shown.
		rv.setOnClickPendingIntent(R.id.widget_cover, PendingIntent.getActivity(this, 0, startup2, PendingIntent.FLAG_UPDATE_CURRENT));
    	
		am.updateAppWidget(com, rv); 
	}

    Receiver receiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

    @Override
    public void onCreate() {
		System.out.println("start widget_service");
		
		// The downloader must exist before loadList, or its requests are skipped.
		downloader = new NetRequestQueue(this, handler);
		loadList();
		
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF); 
		intentFilter.addAction(Intent.ACTION_SCREEN_ON); 

        receiver = new Receiver(this);

		registerReceiver(receiver, intentFilter);
    }
    
    

    public class Receiver extends BroadcastReceiver{
    	final widget_service service;
    	
    	public Receiver(widget_service service){
    		this.service = service;
    	}
    	
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("Receiver " + intent.getAction());

            // Screen-off cancels both so no widget updates run while the screen is off; the loop
            // restarts only on screen-on.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
            	System.out.println("task stop.");
            	if(timerTask != null)
            		timerTask.cancel();
            	if(timer != null)
            		timer.cancel();
            } 
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
            	System.out.println("task loop.");
            	if(timerTask != null)
            		timerTask.cancel();
            	if(timer != null)
            		timer.cancel();
            	timer = new Timer();
            	// The new task shares counter with the old one, so rotation continues where it
            	// stopped.
            	timerTask = new ReceiverRefreshTask(this);
                timer.scheduleAtFixedRate(timerTask, 1, 10*1000);
            }
        }

    };
    
    
    
	@Override
	public void onDestroy() {
		System.out.println("stop widget_service");
		
	    // Unregisters the receiver registered in onCreate, then stops the refresh loop so no task
	    // touches the widget after the service ends.
	    unregisterReceiver(receiver);
	    if(timerTask != null)
    		timerTask.cancel();
	    if(timer != null)
    		timer.cancel();
	}

}
