/*
 * Sets a grid's or list's layout height to fit all of its items by measuring views from its
 * adapter; a null adapter leaves the view unchanged.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewHeightUtils {

    public static void setGridViewHeight(GridView gridview) {
        int height = 0;
        ListAdapter adapter = gridview.getAdapter();
        if(adapter!=null) {
            int size = adapter.getCount();
            if(size != 0) {
                View tempView = adapter.getView(0, null, gridview);
                tempView.measure(0, 0);
                // Assumes three columns, each row as tall as the first item: 7 items of 100 px
                // give 2 × 100, plus 100 for the partial row, plus 20, for 320. An empty grid gets
                // 20.
                height = tempView.getMeasuredHeight() * (size / 3);
                if(size % 3 != 0) {
                    height += tempView.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams layout = gridview.getLayoutParams();
            layout.height = height + 20;
            gridview.setLayoutParams(layout);        
        }
    }
    
    public static void setListViewHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if(adapter!=null) {
            int listH = 0;
            int count = adapter.getCount();
            for(int i=0;i<count;i++) {
                View itemv = adapter.getView(i, null, listview);
                // measure(0, 0) passes unspecified specs, so each item reports its natural height;
                // every item is built anew by getView.
                itemv.measure(0,0);
                listH += itemv.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // The dividers come between rows, so there is one fewer than the count. With no items
            // there are no dividers and the result is 0.
            params.height = listH + listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
            listview.setLayoutParams(params);
        }
    }

}
