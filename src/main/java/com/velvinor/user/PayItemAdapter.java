/*
 * Binds a list of PayItem entries to a ListView on the Pay screen and turns a row tap into the
 * start of a payment. The constructor registers the adapter as both the list's adapter and its
 * item-click listener, so creating it is enough to wire the list. Rows whose type is "valrifen"
 * use a layout with an optional bonus label. The rest use a plain layout whose background depends
 * on where the row sits in the list.
 */
package com.velvinor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.umeng.analytics.MobclickAgent;

final class PayItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Raw list: each element must be a PayItem, or getEntry throws a ClassCastException.
	 */
	private final List items;
	final Pay payActivity;
	
	PayItemAdapter(Pay pay, ListView view, List list) 
	{
		super();
		payActivity = pay;
		items = list;
		view.setAdapter(this);
		view.setOnItemClickListener(this);
	}

	public final PayItem getEntry(int i)
	{
		return (PayItem)items.get(i);
	}

	public final boolean areAllItemsEnabled()
	{
		return true;
	}

	public final int getCount()
	{
		return items.size();
	}

	public Object getItem(int i)
	{
		return getEntry(i);
	}

	/**
	 * Ids are plain positions, so an id does not stay with its item if the list changes.
	 */
	public final long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int position, View view, ViewGroup viewgroup)
	{
		PayItem payitem = getEntry(position);
		TextView textview;
		if(payitem.type.equals("valrifen"))
		{
			if(view == null)
				view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.pay_item2, viewgroup, false);
			textview = (TextView)view.findViewById(R.id.pay_item_text);
			TextView textview1 = (TextView)view.findViewById(R.id.pay_item_text_youhui);
			// A bonus of 0 hides the label. Any other value shows it with the amount, so a bonus
			// of 50 gives a two-line label ending in 50悦读币.
			if(payitem.bonus != 0)
			{
				textview1.setVisibility(View.VISIBLE);
				textview1.setText((new StringBuilder("      赠\n    ")).append(payitem.bonus).append("悦读币").toString());
			}
			else
				textview1.setVisibility(View.GONE);
			textview.setText(payitem.name);
		} else
		{
			if(view == null)
				view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.pay_item, viewgroup, false);
			TextView textview2 = (TextView)view.findViewById(R.id.pay_item_text);
			textview2.setText(payitem.name);
			ImageView imageview1 = (ImageView)view.findViewById(R.id.pay_item_image);
			// Backgrounds make the rows look joined. A single row gets bg_submit; otherwise the
			// first row gets the top piece, the last row the bottom piece and every other row the
			// middle piece. With three rows, positions 0, 1 and 2 get top, middle and bottom.
			if(getCount() == 1)
				view.setBackgroundResource(R.drawable.bg_submit);
			else
			if(position == 0)
				view.setBackgroundResource(R.drawable.bg_pay_item_top);
			else
			if(position == getCount() - 1)
				view.setBackgroundResource(R.drawable.bg_pay_item_bottom);
			else
				view.setBackgroundResource(R.drawable.bg_pay_item_middle);
		}
		return view;
	}

	public final boolean isEnabled(int i)
	{
		return true;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		PayItem payitem = getEntry(i);
		// Placeholder rows with id "loading" are ignored, and so are taps while the Pay screen's
		// status text is visible. Otherwise the tap is logged with the item id, and the payment
		// request starts for that id.
		if(!payitem.id.equals("loading") && payActivity.statusText.getVisibility() == View.GONE)
		{
			MobclickAgent.onEvent(payActivity, "RechargeList", payitem.id);
			payActivity.payRequest.startPay(payitem.id);
		}
	}

}
