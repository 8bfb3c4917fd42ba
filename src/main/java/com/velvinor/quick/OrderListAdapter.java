/*
 * List adapter for fufei's product rows. Each item is a HashMap whose "id1" value becomes the
 * label of that row's radio button. Each row is freshly inflated and wired to
 * CheckedChangeListener for selection and to GridTouchListener for touches on its text.
 */
package com.velvinor.quick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

class OrderListAdapter extends BaseAdapter {
	final fufei activity;
	public Context context;// 运行上下文
	public List items; // 要填入list的动态内容
	private final String[] names = new String[] { "a", "b", "c", "d", "e", "a", "b",
			"c", "d", "e", "a", "b", "c", "d", "e", "a", "b", "c", "d", "e" };

	public OrderListAdapter(fufei activity, Context context,
			List items) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	/**
	 * fufei.loadOrders calls this once per accepted option, so row order equals the order of
	 * itemJsons; the notify call makes the ListView redraw.
	 */
	public void addItem(HashMap item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row is inflated on every call.
		View v = activity.getLayoutInflater().inflate(
				R.layout.iyd_paylist_item, null);
		TextView tv = (TextView) v.findViewById(R.id.textView1);
		HashMap item = (HashMap) items.get(position);
		// Ids are derived from the position: row 3 gets radio id 3 and text id 103, which lets
		// CheckedChangeListener find the old radio with findViewById(checkedIndex).
		tv.setId(position + 100);
		RadioButton radio = (RadioButton) v.findViewById(R.id.radio1);
		radio.setId(position);
		radio.setText((CharSequence) item.get("id1"));
		radio.setOnCheckedChangeListener(new CheckedChangeListener(this));
		tv.setOnTouchListener(new GridTouchListener(this));
		// The listener is attached before this check, so re-checking a redrawn selected row runs
		// CheckedChangeListener again.
		if (activity.checkedIndex == position) {
			radio.setChecked(true);
		}
		return v;
	}
}
