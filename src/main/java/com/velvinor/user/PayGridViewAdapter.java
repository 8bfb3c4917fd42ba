/*
 * Backs a GridView of pay options. The constructor attaches the adapter to the grid as both
 * adapter and item-click listener. getView inflates or reuses a cell that shows each PayItem's
 * name and icon. A tap on the cell, or on the cell's image, asks the owning Pay activity's
 * payRequest to pay for that item. The payment request goes out only when the item id is not
 * "loading" and the activity's statusText is GONE. The list is stored by reference, so getCount
 * follows the caller's list as it changes.
 */
package com.velvinor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.umeng.a.a_2;

final class PayGridViewAdapter extends BaseAdapter implements OnItemClickListener {
	final Pay payActivity;
	
	/**
	 * Raw List, so each element is cast to PayItem when read. Any other element type fails with
	 * ClassCastException in getItemData.
	 */
	private final List items;
	
	public final PayItem getItemData(int i) {
		return (PayItem) items.get(i);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PayItem item = getItemData(position);
		View convertView2;
		// Reuses the recycled cell when the GridView offers one. Otherwise it inflates a new cell
		// without attaching it, because the GridView adds the returned view itself.
		if (convertView == null) {
			convertView2 = LayoutInflater.from(parent.getContext()).inflate(
					2130903142, parent, false);
		} else {
			convertView2 = convertView;
		}
		
		final TextView itemText = (TextView) convertView2.findViewById(R.id.label);
		itemText.setText(item.name);
		final ImageView itemButton = (ImageView) convertView2.findViewById(R.id.toggle);
		itemButton.setImageResource(item.iconResId);

		// Set on every bind, including recycled cells, so the image's click target is always the
		// item now shown and never the one the cell held before reuse.
		itemButton.setOnClickListener(new PayItemClickListener(this,item));
		return convertView2;
	}

	@Override
	public final boolean isEnabled(int i) {
		return true;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		System.out.println("Pay$PayGridViewAdapter.onItemClick.parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
		final PayItem localPayItem = getItemData(position);
		// Skips the placeholder entry whose id is "loading" and ignores taps while statusText is
		// showing. Only a GONE status lets the payment request go out.
		if (!localPayItem.id.equals("loading") && payActivity.statusText.getVisibility() == View.GONE) {
			a_2.a(payActivity, "RechargeList", localPayItem.id);
			payActivity.payRequest.requestPay(localPayItem.id);
		}
	}
	
	PayGridViewAdapter(Pay payactivity, GridView paramGridView, List list) {
		super();
		payActivity = payactivity;
		items = list;
		// Registration happens in the constructor, so creating the adapter is enough to fill the
		// grid and route item clicks to onItemClick.
		paramGridView.setAdapter(this);
		paramGridView.setOnItemClickListener(this);
	}
}
