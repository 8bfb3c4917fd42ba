package com.velvinor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per entry of the screen's rewardItems, read at bind time.
 */
class RewardListAdapter extends BaseAdapter
{
	final activityReward activity;

	RewardListAdapter(activityReward activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.rewardItems != null ? activity.rewardItems.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return activity.rewardItems[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(
				android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(activity.rewardItems[position]);
		return convertView;
	}
}
