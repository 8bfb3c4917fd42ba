package com.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velvinor.bookcity.shujia;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.user.UserSettings;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {

	public StringOption versionOption = new StringOption("bookcity","ver","");
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Requires a live shujia (the bookshelf), which is the Context for the network check,
			// and a non-empty user name.
			if(shujia.instance != null && !"".equals(UserSettings.getUserName())){
				CloudSyncManager cloundSync = CloudSyncManager.getInstance();
				int netType = CloudSync.getNetworkType(shujia.instance);
				// auto sync only on wifi
				if(netType != 0 && versionOption.getValue().equals("1")) {
					if(netType == 2)
						cloundSync.startAutoSync();
				}
			}
		}

	}

}
