/*
 * Shows paired name and point arrays as list rows, each with a name and its points followed by 点.
 * The row count follows the name array alone, so the points array must be at least as long.
 */
package com.velvinor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PointsAdapter extends BaseAdapter
{
	String nameString[];
	int pointInt[];

	public PointsAdapter(String str[], int points[])
	{
		nameString = str;
		pointInt = points;
	}

	@Override
	public int getCount()
	{
		return nameString != null ? nameString.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return nameString != null && position < nameString.length ? nameString[position] : null;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.reco_point_item, parent, false);
		}
		// The background is picked by the row's place. A single row gets the full frame; otherwise
		// the first row gets the top piece, the last the bottom piece and the rest the center
		// piece. E.g. with 3 rows, positions 0, 1 and 2 get top, center and bottom.
		if (this.getCount() == 1)
		{
			convertView.setBackgroundResource(R.drawable.framelist_frame);
		}
		else if (position == 0)
		{
			convertView.setBackgroundResource(R.drawable.framelist_frame_top);
		}
		else if (position == this.getCount() - 1)
		{
			convertView.setBackgroundResource(R.drawable.framelist_frame_bottom);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.framelist_frame_center);
		}
		TextView nameValue = (TextView) convertView.findViewById(R.id.reco_people);
		TextView pointValue = (TextView) convertView.findViewById(R.id.reco_point);
		nameValue.setText(nameString[position]);
		pointValue.setText(pointInt[position] + "点");
		return convertView;
	}

}
