/*
 * Turns the invite-list response, delivered as message 0, into rows of the user_bonus list, or
 * into an empty-state text when the list has no items. A failed request, a missing body or a null
 * parse result falls back to owner.showContentView. Each row map carries mobile, cdate and an
 * activation status label, and the adapter is told that its data changed.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

class BonusHandler extends Handler {
	final user_bonus owner;

	BonusHandler(user_bonus owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				// arg1 equal to 1 with a non-null obj marks a successful request whose obj is the
				// raw response bytes.
				if (msg.arg1 != 1 || msg.obj == null) {
					this.owner.showContentView();
					return;
				}
				String response = new String((byte[]) (byte[]) msg.obj);
				ResultHolder holder = user_bonus.parseInviteResponse(response);
				if (holder != null) {
					if (holder.items != null && holder.items.length > 0) {

						for (int i = 0; i < holder.items.length; i++) {
							final HashMap<String, Object> map = new HashMap<String, Object>();

							map.put("mobile", holder.items[i].msg);
							map.put("cdate", holder.items[i].data);
							// Code 0 maps to "waiting for activation", 1 to "activation completed"
							// and any other value to "already activated"; for example, code 2
							// gives the third label.
							map.put("isSucc", holder.items[i].code == 0 ?  "等待激活" : (holder.items[i].code == 1 ? "完成激活" : "已经激活"));
							this.owner.adapter.addRecord(map);
						}
						this.owner.emptyText.setVisibility(View.GONE);
						this.owner.listView.setVisibility(View.VISIBLE);
						this.owner.adapter.notifyDataSetInvalidated();
						this.owner.adapter.notifyDataSetChanged();
					}
					// An empty item array shows the server status text, and the detail button is
					// visible only while the account is not yet activated.
					if (holder.items != null && holder.items.length == 0) {
						if (!UserSettings.isActivated()) {
							this.owner.emptyText.setText(holder.statusText);
							this.owner.emptyText.setVisibility(View.VISIBLE);
							this.owner.detailButton
							.setVisibility(View.VISIBLE);
							this.owner.listView
							.setVisibility(View.GONE);
							this.owner.reloadText.setVisibility(View.GONE);
							return;
						}
						this.owner.emptyText.setText(holder.statusText);
						this.owner.emptyText.setVisibility(View.VISIBLE);
						this.owner.detailButton
						.setVisibility(View.GONE);
						this.owner.listView.setVisibility(View.GONE);
						this.owner.reloadText.setVisibility(View.GONE);
					}
					// A null items array returns here and leaves the views unchanged.
					return;
				}
				this.owner.showContentView();
				break;
			}
		} catch (Exception e) {
		}
	}
}
