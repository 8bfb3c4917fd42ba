package cn.velvinor.valrifen_apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class StringListAdapter extends BaseAdapter {
	final ValrifenActivity activity;

	StringListAdapter(ValrifenActivity activity, ListView listView,
			String[] itemTextArray) {
		this.activity = activity;
		items = itemTextArray;
		listView.setAdapter(this);
	}

	private String[] items;

	public final String getItemText(int position) {
		return items[position];
	}

	public final int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return getItemText(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.hint_textview, parent, false);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.valrifen_hint);
		TextView multilineTextView = (TextView) convertView
				.findViewById(R.id.valrifen_multiline_hint);
		textView.setText(this.items[position]);
		return convertView;
	}
}
