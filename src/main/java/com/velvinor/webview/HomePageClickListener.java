/*
 * A click on the attached view asks HomePage to retry loading its page.
 */
package com.velvinor.webview;

import android.view.View;

class HomePageClickListener implements View.OnClickListener{

	final HomePage homepage;
	HomePageClickListener(HomePage homepage){
		this.homepage = homepage;
	}
	@Override
	public void onClick(View v) {
		homepage.retryLoad();
	}

}
