/*
 * Refresh click: shows an updating message, hides the list and the reload text, clears the old
 * items and redraws the adapter, then requests the invite list again.
 */
package com.velvinor.user;

import android.view.View;

class BonusRefreshListener implements View.OnClickListener {
	final user_bonus owner;

	BonusRefreshListener(user_bonus owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.emptyText.setText("正在更新请稍候...");
		owner.emptyText.setVisibility(View.VISIBLE);
		owner.listView.setVisibility(View.GONE);
		owner.reloadText.setVisibility(View.GONE);
		if (this.owner.items != null) {
			this.owner.items.clear();
		}
		this.owner.refreshAdapter();
		this.owner.requestInviteList();
	}
}
