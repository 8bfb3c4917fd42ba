/*
 * Hosts five user-screen activities as tabs of one TabHost and opens the tab at the position given
 * in the "tab" intent extra. onCreate adds the tabs in a fixed order, styles them with one
 * drawable each, then selects the requested tab. The TabHost is kept in a static field so it stays
 * reachable after creation. The options menu is emptied before each display, and selecting an item
 * whose title matches one of two fixed titles finishes the activity.
 */
package com.velvinor.user;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.TabHostStyler;

public class yonghuactivity extends TabActivity {
	
	public static boolean initialized = true;
	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full-screen follows the shared reader option and is set before any tab content is
		// created.
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
			
		// Defaults to 0, the first tab; the value is a position, not a tab tag.
		int index = getIntent().getIntExtra("tab", 0);
		tabHost = getTabHost();
		
		final Intent it1 = new Intent(this, usermessage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(null, null).setContent(it1));
		
		final Intent it2 = new Intent(this, Pay.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(null,null).setContent(it2));
		
		final Intent it3 = new Intent(this, history.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(null,null).setContent(it3));
		
		// Tags are not in position order: this tab has tag "5" but position 3, and the "4" tab
		// after it is position 4, so an extra of 4 opens the author tab.
		final Intent it5 = new Intent(this, user_bonus.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("5").setIndicator(null,null).setContent(it5));

		final Intent it4 = new Intent(this, author.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator(null,null).setContent(it4));

		Drawable bzzhuzi=getResources().getDrawable(2131230731);
		Drawable bzhuzi=getResources().getDrawable(2131230731);
		Drawable history=getResources().getDrawable(2131230731);
		Drawable jiegouhuzi=getResources().getDrawable(2131230731);
		Drawable zbhuzi=getResources().getDrawable(2131230731);
		
		// The array holds one drawable for each of the five tabs added above.
		TabHostStyler.styleTabs(this, tabHost, new Drawable[]{
				bzhuzi, bzzhuzi, history, jiegouhuzi, zbhuzi
		});
			
		tabHost.setCurrentTab(index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);  
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            super.onOptionsItemSelected(item); 
            if(item.getTitle().equals("返回")||item.getTitle().equals("换一签")){
		
            		finish();

            	
            }
            return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu); 
            // Every item is removed each time, so no entries are shown unless something re-adds
            // them after this call.
            menu.clear();       
            return true;
    }

}
