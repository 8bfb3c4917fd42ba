package com.velvinor.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets ShareDialog lists (icon and label). A tap sends the dialog's subject, text
 * and uid to the chosen app with ACTION_SEND text/plain and closes the dialog.
 */
class ShareTargetAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	final ShareDialog dialog;
	private final List items = new ArrayList();

	ShareTargetAdapter(ShareDialog dialog) {
		this.dialog = dialog;
	}

	void addItem(ResolveInfo info) {
		items.add(info);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(dialog).inflate(android.R.layout.activity_list_item, parent, false);
		ResolveInfo info = (ResolveInfo) items.get(position);
		PackageManager pm = dialog.getPackageManager();
		((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(info.loadIcon(pm));
		((TextView) view.findViewById(android.R.id.text1)).setText(info.loadLabel(pm));
		return view;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ResolveInfo info = (ResolveInfo) items.get(position);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (dialog.subject != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, dialog.subject);
		intent.putExtra(Intent.EXTRA_TEXT, dialog.text);
		if (dialog.userId != null)
			intent.putExtra(Intent.EXTRA_UID, dialog.userId);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		dialog.startActivity(intent);
		dialog.finish();
	}
}
