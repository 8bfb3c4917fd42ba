/*
 * Click handler for Pay_easyown's third shelf tab. It logs the booklist_paihang label under
 * "WhichTab", opens shujia_new with no transition animation and selects its tab 2.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.analytics.MobclickAgent;

class ShelfTab2Listener implements View.OnClickListener 
{
	final Pay_easyown payActivity;

	ShelfTab2Listener(Pay_easyown pay_easyown) 
	{
		payActivity = pay_easyown;
	}

	 public void onClick(View view)
			    {
			        MobclickAgent.onEvent(
            payActivity, "WhichTab", payActivity.getString(R.string.booklist_paihang));
			        Intent intent = new Intent();
			        intent.setClass(payActivity, shujia_new.class);
			        intent.setFlags(67108864 /*Intent.FLAG_ACTIVITY_CLEAR_TOP*/);
			        payActivity.startActivity(intent);
			        payActivity.overridePendingTransition(0, 0);
		    	    // Called statically after the start request; the tab index is the only thing
		    	    // that differs from the sibling tab listeners.
		    	    shujia_new.selectTab(2);
			    }
}
