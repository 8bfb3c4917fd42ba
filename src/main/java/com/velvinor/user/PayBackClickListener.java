/*
 * Click listener that closes the Pay_easyown screen it was built with, acting as its back button.
 */
package com.velvinor.user;

import android.view.View;

class PayBackClickListener implements View.OnClickListener 
{

	final Pay_easyown payActivity;
	
	PayBackClickListener(Pay_easyown pay_easyown) 
	{
		payActivity = pay_easyown;
	}

	public void onClick(View view)
	{
		payActivity.finish();
	}

}
