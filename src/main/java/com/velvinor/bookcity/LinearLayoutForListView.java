package com.velvinor.bookcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows an adapter's rows, for a short list inside a scroll view.
 * ListViewObserver rebuilds the rows whenever the adapter's data changes.
 */
public class LinearLayoutForListView extends LinearLayout {
    BaseAdapter adapter;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter, View.OnClickListener[] listeners) {
        this.adapter = adapter;
        ListViewObserver observer = new ListViewObserver(this, listeners);
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }
}
