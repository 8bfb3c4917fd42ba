/*
 * List adapter over the items list owned by user_bonus. addRecord appends a map and tells the list
 * to refresh, and getView fills three text fields of a row from that map's "mobile", "isSucc" and
 * "cdate" entries.
 */
package com.velvinor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

class BonusRecordAdapter extends BaseAdapter {
    final user_bonus activity;

    BonusRecordAdapter(user_bonus user_bonus1) {
        activity = user_bonus1;
    }

    public void addRecord(HashMap hashmap) {
        activity.items.add(hashmap);
        notifyDataSetChanged();
    }

    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int i) {
        return activity.items.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A recycled row view is reused, and only a null one is inflated. A map value that is not a
     * CharSequence makes the cast throw ClassCastException.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(2130903195, null);
        }
        TextView textview = (TextView) view.findViewById(2131165967);
        TextView textview1 = (TextView) view.findViewById(2131165968);
        TextView textview2 = (TextView) view.findViewById(2131165969);
        HashMap hashmap = (HashMap) activity.items.get(i);
        textview.setText((CharSequence) hashmap.get("mobile"));
        textview1.setText((CharSequence) hashmap.get("isSucc"));
        textview2.setText((CharSequence) hashmap.get("cdate"));
        return view;
    }
}
