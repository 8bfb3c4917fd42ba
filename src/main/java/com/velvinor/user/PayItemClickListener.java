/*
 * Handles a tap on one pay item's image in the grid. It applies the same guards as the grid's item
 * click: nothing happens for the "loading" placeholder or while the Pay activity's statusText is
 * visible.
 */
package com.velvinor.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.valrifen.install.ApkInstaller;
import com.umeng.a.a_2;

class PayItemClickListener implements OnClickListener {
	final PayGridViewAdapter adapter;
	final PayItem item;
	
	PayItemClickListener(PayGridViewAdapter payGridViewAdapter, PayItem payItem) {
		super();
		adapter = payGridViewAdapter;
		item = payItem;
	}
	
	@Override
	public void onClick(View arg0) {
		if (!item.id.equals("loading")
				&& adapter.payActivity.statusText.getVisibility() == View.GONE) {
			a_2.a(adapter.payActivity, "RechargeList", item.id);
			// Items on the "umpay_huafubao" channel go through ApkInstaller first. The pay request
			// is sent only when installHuafubao returns true; otherwise the tap ends here.
			if (item.channel.equals("umpay_huafubao")) {
				ApkInstaller apkInstaller = new ApkInstaller(
						adapter.payActivity);
				if (apkInstaller.installHuafubao()) {
					adapter.payActivity.payRequest.requestPay(item.id);
				}
			} else {
				adapter.payActivity.payRequest.requestPay(item.id);
			}
		}
	}
}
