package cn.velvinor.valrifen_apk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The pay service bound with action com.valrifen.singlebook.service: its binder is a
 * BillingClient, whose one call takes the account JSON and answers the pay list.
 */
public class ValrifenService extends Service {
	private BillingClient billingClient;

	@Override
	public void onCreate() {
		super.onCreate();
		billingClient = new BillingClient(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return billingClient;
	}
}
