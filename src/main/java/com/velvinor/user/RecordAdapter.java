/*
 * List adapter that shows each map in items as a row with two black text fields and an image. It
 * reads "id1" and "id2" for the texts, and uses "id0" together with the hideLayout flag to decide
 * what to hide.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    /**
     * When this is true (set by the three-argument constructor), every row hides one inner
     * LinearLayout and the "id0" check is skipped.
     */
    private boolean hideLayout = false;
    private final Context context;
    /**
     * The caller's list is kept by reference, so addItem also appends to that list, and the
     * caller's own changes appear once the adapter is notified.
     */
    public List items;

    public RecordAdapter(Context context1, List list) {
        context = context1;
        items = list;
    }

    public RecordAdapter(Context context1, List list, boolean flag) {
        context = context1;
        items = list;
        hideLayout = flag;
    }

    public void addItem(HashMap hashmap) {
        items.add(hashmap);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(2130903190, null);
        }
        TextView textview = (TextView) view.findViewById(2131165950);
        TextView textview1 = (TextView) view.findViewById(2131165951);
        ImageView imageview = (ImageView) view.findViewById(2131165949);
        HashMap hashmap = (HashMap) items.get(i);
        String s = (String) hashmap.get("state");
        // A missing "id0" throws NullPointerException on equals. The empty catch swallows it, and
        // the row still gets its text.
        try {
            if (hideLayout) {
                ((LinearLayout) view.findViewById(2131165221)).setVisibility(View.GONE);
            } else if (((String) hashmap.get("id0")).equals("0")) {
                if (s.equals("0"));
            } else if (!((String) hashmap.get("id0")).equals("1"))
                imageview.setVisibility(View.GONE);
        } catch (Exception exception) {
        }
        textview.setText((CharSequence) hashmap.get("id1"));
        // -16777216 is 0xFF000000, which is opaque black.
        textview.setTextColor(-16777216);
        textview1.setText((CharSequence) hashmap.get("id2"));
        textview1.setTextColor(-16777216);
        return view;
    }
}
