/*
 * Supplies the rows of the download path list from a list of maps. Each map must hold an Integer
 * icon resource under "icon" and a title string under "context"; each row's background depends on
 * its position, so the list looks like one rounded block.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class PathListAdapter extends BaseAdapter {
    final SelectDownLoadPath selectPath;
    /**
     * Replaced as a whole by setItems; getCount reads its size, so it must not be null when the
     * list draws.
     */
    private List<Map<String, Object>> items = null;
    private Context context;

    public PathListAdapter(SelectDownLoadPath selectDownLoadPath, Context context, List<Map<String, Object>> pas) {
        this.selectPath = selectDownLoadPath;
        this.context = context;
        this.items = pas;
    }

    public void refresh() {
        super.notifyDataSetChanged();
    }

    public void setItems(List<Map<String, Object>> pas) {
        this.items = pas;
        refresh();
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * The item is just the boxed position; callers get the row data from the list they passed in.
     */
    public Object getItem(int id) {
        return Integer.valueOf(id);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the layout's own root sizes are not applied from a
            // parent here.
            view = LayoutInflater.from(this.context).inflate(R.layout.path_itemlayout, null);
        }
        ImageView itemIcon = (ImageView) view.findViewById(R.id.itemicon);
        TextView itemTitile = (TextView) view.findViewById(R.id.itemtitle);
        TextView itemText = (TextView) view.findViewById(R.id.itemtext);
        Map<String, Object> item = (Map) this.items.get(position);
        int icon = ((Integer) item.get("icon")).intValue();
        String titile = (String) item.get("context");
        itemIcon.setImageResource(icon);
        itemTitile.setText(titile);
        // The second text line is blanked each time, since a recycled row may still show old text.
        itemText.setText("");
        // A single row is fully rounded; otherwise the first row is top, the last bottom and the
        // rest middle, e.g. three rows give top, middle, bottom.
        if (this.items.size() == 1) {
            view.setBackgroundResource(R.drawable.more_item_bg_round);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.more_item_bg_top);
        } else if (position + 1 == this.items.size()) {
            view.setBackgroundResource(R.drawable.more_item_bg_bottom);
        } else {
            view.setBackgroundResource(R.drawable.more_item_bg_middle);
        }
        return view;
    }
}
