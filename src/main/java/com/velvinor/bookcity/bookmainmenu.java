/*
 * Hosts five tabs: two ClassificationRank screens with types 0 and 4, followed by fenlei, xinshu
 * and sousuo, each started with the same intent flag. The intent's "type" extra picks the tab
 * shown first, and the search key jumps straight to sousuo. The TabHost is kept in a static field,
 * so other code can reach the tabs of the most recently created instance.
 */
package com.velvinor.bookcity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TabHost;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.TabHostStyler;

public class bookmainmenu extends TabActivity
{
  public static TabHost tabHost;
  int initialTab;

  /**
   * Case values equal tab indexes in the order they are added in onCreate; a value outside 0 to 4
   * leaves the TabHost on its default first tab, so this must run after every tab is added.
   */
  private void selectInitialTab()
  {
    switch (initialTab)
    {
    default:
      return;
    case 0:
    	tabHost.setCurrentTab(0);
    	return;
    case 1:
    	tabHost.setCurrentTab(1);
        return;
    case 2:
    	tabHost.setCurrentTab(2);
    	return;
    case 3:
    	tabHost.setCurrentTab(3);
    	return;
    case 4:
    	tabHost.setCurrentTab(4);
    	return;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  getWindow().setSoftInputMode(2);
	  getWindow().setSoftInputMode(2);
	  requestWindowFeature(1);
	  if(BookCityHelper.getInstance().fullScreenOption.getValue()){
	  	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  }
	  Bundle extras = getIntent().getExtras();
	  // With no extras, or extras without "type", the first tab is used.
	  if (extras == null)
		  this.initialTab = 0;
	  else
		  this.initialTab = extras.getInt("type", 0);
	  tabHost = getTabHost();
	  tabHost.addTab(tabHost.newTabSpec("2").setIndicator(null, null).setContent(new Intent(this, ClassificationRank.class).putExtra("type", 0).addFlags(67108864)));
	  tabHost.addTab(tabHost.newTabSpec("6").setIndicator(null, null).setContent(new Intent(this, ClassificationRank.class).putExtra("type", 4).addFlags(67108864)));
	  tabHost.addTab(tabHost.newTabSpec("4").setIndicator(null, null).setContent(new Intent(this, fenlei.class).addFlags(67108864)));
	  tabHost.addTab(tabHost.newTabSpec("3").setIndicator(null, null).setContent(new Intent(this, xinshu.class).addFlags(67108864)));
	  tabHost.addTab(tabHost.newTabSpec("1").setIndicator(null, null).setContent(new Intent(this, sousuo.class).addFlags(67108864)));
	    // The indicators above carry no label or icon, and TabHostStyler gets one drawable for
	    // each of the five tabs.
	    Drawable[] tabDrawables = { 
	    		getResources().getDrawable(2131230731),
	    		getResources().getDrawable(2131230731),
	    		getResources().getDrawable(2131230731),
	    		getResources().getDrawable(2131230731),
	    		getResources().getDrawable(2131230731)
	    	};
	    	TabHostStyler.styleTabs(this, tabHost, tabDrawables);
	    	selectInitialTab();
	  }
    
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Index 4 is the sousuo tab, the last one added; returning true consumes the key so default
    // search handling does not run.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      tabHost.setCurrentTab(4);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
}
