/*
 * Moves the path picker into the directory the user tapped: it reads the row's "path" value, shows
 * it, loads it and refreshes the list.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class PathItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDownLoadPath path;

    PathItemClickListener(SelectDownLoadPath selectDownLoadPath) {
        this.path = selectDownLoadPath;
    }

    public void onItemClick(AdapterView<?> parent, View view, int which, long entryID) {
        // which is the tapped row's position, so pathItems and the shown rows must be in the same
        // order.
        Map<String, Object> item = (Map) this.path.pathItems.get(which);
        this.path.currentPath = (String) item.get("path");
        this.path.pathText.setText(this.path.currentPath);
        this.path.loadPath(this.path.currentPath);
        // setItems runs after loadPath so the adapter gets pathItems as it stands once loadPath
        // has returned.
        this.path.pathAdapter.setItems(this.path.pathItems);
    }
}
