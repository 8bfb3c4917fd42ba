package com.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velvinor.bookcity.Bookshelf;
import com.velvinor.user.UserSettings;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {

	public com.velvinor.reader.zlibrary.a.f.e versionOption = new com.velvinor.reader.zlibrary.a.f.e("bookcity","ver","");
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Requires a live Bookshelf, which is the Context for the network check, and a
			// non-empty user name.
			if(Bookshelf.instance != null && !"".equals(UserSettings.getUserName())){
				CloudSyncManager cloundSync = CloudSyncManager.getInstance();
				int netType = CloudSync.getNetworkType(Bookshelf.instance);
				// auto sync only on wifi
				if(netType != 0 && versionOption.a().equals("1")) {
					if(netType == 2)
						cloundSync.startAutoSync();
				}
			}
		}

	}

}
