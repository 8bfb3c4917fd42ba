package com.velvinor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List of Map rows, each with an icon ("cxy_icon", a drawable id), a name ("cxy_name"), an info
 * line ("cxy_info") and, where "cxy_checkable" is true, a check box. A tap on a row calls
 * onRowClicked (through RowClickListener on the list); every change of the checks reports the number of checked rows through
 * onSelectedCountChanged.
 */
public abstract class CheckableListAdapter extends BaseAdapter {

	final Context context;
	final List data;
	private final Set checkedRows = new HashSet();

	public CheckableListAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	public abstract void onRowClicked(int position);

	public abstract void onSelectedCountChanged(int selectedCount);

	public Map getItemData(int position) {
		return (Map) data.get(position);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean isChecked(int position) {
		return checkedRows.contains(Integer.valueOf(position));
	}

	public void setChecked(int position, boolean checked) {
		if (checked)
			checkedRows.add(Integer.valueOf(position));
		else
			checkedRows.remove(Integer.valueOf(position));
		onSelectedCountChanged(checkedRows.size());
	}

	/** Checked row positions in list order. */
	public List getCheckedPositions() {
		List positions = new ArrayList();
		for (int i = 0; i < data.size(); i++) {
			if (isChecked(i))
				positions.add(Integer.valueOf(i));
		}
		return positions;
	}

	public void clearChecks() {
		checkedRows.clear();
		onSelectedCountChanged(0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.file_explorer_item, parent, false);
		Map map = getItemData(position);
		ImageView iconView = (ImageView) view.findViewById(R.id.cxy_lietubiao);
		TextView nameView = (TextView) view.findViewById(R.id.cxy_text);
		TextView infoView = (TextView) view.findViewById(R.id.cxy_size);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

		Integer icon = (Integer) map.get("cxy_icon");
		if (icon != null)
			iconView.setImageResource(icon.intValue());
		nameView.setText((String) map.get("cxy_name"));
		String info = (String) map.get("cxy_info");
		infoView.setText(info == null ? "" : info);
		infoView.setVisibility(info == null ? View.GONE : View.VISIBLE);

		// Not focusable, so a tap on the rest of the row still reaches the list's item click.
		checkBox.setFocusable(false);
		checkBox.setOnCheckedChangeListener(null);
		if (Boolean.TRUE.equals(map.get("cxy_checkable"))) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(isChecked(position));
			checkBox.setOnCheckedChangeListener(new RowCheckListener(this, position));
		} else {
			checkBox.setVisibility(View.GONE);
		}
		return view;
	}
}
