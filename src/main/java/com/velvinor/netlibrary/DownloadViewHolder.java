/*
 * Holds the child views of one download list row so they can be reached without searching the row
 * again each time it is drawn.
 */
package com.velvinor.netlibrary;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadViewHolder {
    TextView titleView;
    TextView sizeView;
    TextView dateView;
    Button openButton;
    Button deleteButton;
    TextView statusView;
    TextView descriptionView;
    ProgressBar progressBar;
    ImageView iconView;
    /**
     * Only the adapter is set at construction; the view fields stay null until the code that
     * builds a row fills them in.
     */
    final DownloadListAdapter adapter;

    public DownloadViewHolder(DownloadListAdapter adapter2) {
        this.adapter = adapter2;
    }
}
