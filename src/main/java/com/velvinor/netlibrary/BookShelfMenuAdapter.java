/*
 * Builds each row of the book shelf menu list from parallel arrays of labels and icon resources.
 * Each row gets a rounded, top, middle or bottom background depending on where it sits, so the
 * rows read as one grouped block. Rows at positions 2 and 3 can also show a count badge whose text
 * comes from two values held by the shared BookCityHelper instance.
 */
package com.velvinor.netlibrary;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class BookShelfMenuAdapter extends BaseAdapter {
    final NetlibararyBookShelf shelf;
    /**
     * labels decides the row count, and icons is read at the same index, so icons must have at
     * least as many entries as labels.
     */
    String[] labels;
    int[] icons;

    public BookShelfMenuAdapter(NetlibararyBookShelf shelf, String[] labels, int[] icons) {
        this.shelf = shelf;
        this.labels = labels;
        this.icons = icons;
    }

    public int getCount() {
        return this.labels.length;
    }

    /**
     * getItem and getItemId return fixed placeholders; rows are identified only by position, which
     * is what the item click listener passes on.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, so every per-row setting below must be set again on
        // every call.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netlibrary_main_tab_item, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
        Button notify = (Button) view.findViewById(R.id.tab_notify);
        // The badge is hidden first so a recycled row never keeps a badge from the row it showed
        // before; only positions 2 and 3 may turn it back on.
        notify.setVisibility(View.GONE);
        icon.setImageResource(this.icons[position]);
        // One row gets the fully rounded background; otherwise the first is top, the last is
        // bottom and the rest are middle, e.g. with four rows positions 0,1,2,3 get top, middle,
        // middle, bottom.
        if (getCount() == 1) {
            view.setBackgroundResource(R.drawable.more_item_bg_round);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.more_item_bg_top);
        } else if (position == getCount() - 1) {
            view.setBackgroundResource(R.drawable.more_item_bg_bottom);
        } else {
            view.setBackgroundResource(R.drawable.more_item_bg_middle);
        }
        // The badge stays hidden when the value is empty or "0"; any other value, e.g. "5", is
        // shown as the badge text, and the badge is made non-clickable so taps fall through to the
        // row.
        if (position == 3) {
            if ((BookCityHelper.getInstance().isNew1Pref.getValue().equals("")) || (BookCityHelper.getInstance().isNew1Pref.getValue().equals("0"))) {
                notify.setVisibility(View.GONE);
            } else {
                notify.setVisibility(View.VISIBLE);
                notify.setTextColor(-1);
                notify.setTypeface(Typeface.defaultFromStyle(1));
                notify.setClickable(false);
                notify.setText(BookCityHelper.getInstance().isNew1Pref.getValue());
            }
        }
        if (position == 2) {
            if ((BookCityHelper.getInstance().isNew2Pref.getValue().equals("")) || (BookCityHelper.getInstance().isNew2Pref.getValue().equals("0"))) {
                notify.setVisibility(View.GONE);
            } else {
                notify.setVisibility(View.VISIBLE);
                notify.setTextColor(-1);
                notify.setTypeface(Typeface.defaultFromStyle(1));
                notify.setClickable(false);
                notify.setText(BookCityHelper.getInstance().isNew2Pref.getValue());
            }
        }
        TextView label = (TextView) view.findViewById(R.id.tab_label);
        label.setText(this.labels[position]);
        label.setTextColor(-16777216);
        label.setPadding(10, 20, 10, 20);
        return view;
    }
}
