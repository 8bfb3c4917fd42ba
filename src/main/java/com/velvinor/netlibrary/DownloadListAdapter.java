/*
 * Backs a download list view. setItems turns BookInfo2 records into DownloadItem rows and queues a
 * cover fetch for each uncached icon URL, and getView binds each row's texts, progress bar, icon
 * and action button. Progress arrives later through updateStatus, which finds rows by id, while
 * removeItem and clear drop rows; each change notifies the list so it redraws. The deleteMode and
 * roundedCorners flags are read on every bind. The icon size is measured once into static fields
 * shared by all instances.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    Context context;
    List items;
    /**
     * Size of the dl_doc drawable, measured on the first getView and used to scale cached covers
     * to the built-in type icons; zero means not yet measured.
     */
    static int iconWidth = 0;
    static int iconHeight = 0;

    /**
     * Created by the first downloadItem call and reused for every later cover request.
     */
    NetRequestQueue downloader;
    boolean roundedCorners = false;
    boolean deleteMode = false;

    /**
     * The constructor overwrites this with the handler it is given, which is the one
     * NetRequestQueue receives.
     */
    Handler handler = new DownloadListHandler(this);

    public DownloadListAdapter(Context ctx, Handler h) {
        context = ctx;
        handler = h;

        items = new ArrayList();
    }

    /**
     * Stretches source to exactly width by height, scaling each axis on its own, so the aspect
     * ratio is not kept: a 200x300 cover scaled to 100x100 uses factors 0.5 and about 0.333, with
     * filtering on.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        int w = source.getWidth();
        int h = source.getHeight();
        float scaleWidth = ((float) width) / w;
        float scaleHeight = ((float) height) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

    /**
     * Renders a byte count with one truncated decimal digit. For example, 500 gives "500B", and
     * 1536 gives 1 KB plus 512*10/1024 = 5, so "1.5KB". 3670016 gives "3.5MB", and sizes of a
     * gigabyte or more stay in MB.
     */
    private String formatSize(long size) {
        if (size < 1024)
            return "" + size + "B";

        if (size < 1024 * 1024)
            return "" + (size / 1024) + "." + (size % 1024) * 10 / 1024 + "KB";

        return "" + (size / (1024 * 1024)) + "." + (size % (1024 * 1024)) * 10 / (1024 * 1024) + "MB";
    }

    /**
     * Queues a fetch of the item's icon URL into the cache file path BitmapCache gives for it,
     * tagged with the row position. Items with no URL, or for which isCachedOrOffline is true,
     * send nothing.
     */
    private void downloadItem(DownloadItem item, int position) {
        if (downloader == null)
            downloader = new NetRequestQueue(context, handler);

        if (item.description == null)
            return;

        if (!BitmapCache.getInstance(context).isCachedOrOffline(item.description))
            downloader.sendRequestTagged(item.description, position, BitmapCache.getInstance(context).getFilePath(item.description));
    }

    /**
     * Linear search by id that returns the first match, so duplicate ids resolve to the earliest
     * row; -1 when absent.
     */
    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++)
            if (((DownloadItem) items.get(i)).id.equals(id)) {
                return i;
            }

        return -1;
    }

    /**
     * Maps a file extension to a type icon case-insensitively, so "EPUB" matches "epub". Null
     * gives -1, and any unlisted extension falls back to dl_doc.
     */
    private int iconForType(String type) {
        if (type == null)
            return -1;

        type = type.toLowerCase();

        if (type.equals("txt") || type.equals("epub"))
            return R.drawable.dl_book;

        if (type.equals("bmp") || type.equals("jpg") || type.equals("png") || type.equals("jpeg") || type.equals("gif"))
            return R.drawable.dl_img;

        if (type.equals("mpeg") || type.equals("avi") || type.equals("rm") || type.equals("rmvb") || type.equals("3gp") || type.equals("mpg4") || type.equals("mp4"))
            return R.drawable.dl_video;

        if (type.equals("mp3") || type.equals("mid") || type.equals("wav"))
            return R.drawable.dl_audio;

        if (type.equals("apk"))
            return R.drawable.dl_apk;

        return R.drawable.dl_doc;
    }

    public void clear() {
        items.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Removes only the first row with this id and notifies once; an unknown id changes nothing and
     * triggers no redraw.
     */
    public void removeItem(String id) {
        for (int i = 0; i < items.size(); i++)
            if (((DownloadItem) items.get(i)).id.equals(id)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
    }

    /**
     * Sets the status word and, unless progress is -1, the percentage of the row with this id; -1
     * keeps the last percentage. Unknown ids are ignored without a redraw.
     */
    public void updateStatus(String id, String size, int progress) {
        int index = indexOf(id);
        if (index > -1) {
            ((DownloadItem) items.get(index)).size = size;
            if (progress != -1)
                ((DownloadItem) items.get(index)).progress = progress;

            notifyDataSetChanged();
        }
    }

    /**
     * Invalidating forces every row to be rebound, since getView swaps the open button's text and
     * listener according to this flag.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetInvalidated();
    }

    /**
     * Appends rows after any existing ones; only clear empties the list. Null input is ignored.
     */
    public void setItems(BookInfo2[] items) {
        if (items == null)
            return;

        for (int i = 0; i < items.length; i++) {
            // BookInfo2 fields are stored under DownloadItem fields with other names, and getView
            // reads them back that way. date holds the title and name holds desc, while url holds
            // the date line. ext holds the formatted size, size the status word, status the type
            // icon resource, and description the icon URL.
            DownloadItem item = new DownloadItem();
            item.id = items[i].id;
            item.date = items[i].name;  //title
            item.name = items[i].desc;
            item.url = items[i].date;
            item.ext = formatSize(items[i].size);   //size
            item.progress = items[i].progress;   //progress
            item.size = items[i].status;
            item.status = iconForType(items[i].ext);
            item.description = items[i].icon;   //url

            this.items.add(item);
            // The tag is the index in this call's input array, starting again from 0 on every
            // call.
            downloadItem(item, i);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Measured once per process; the decoded dl_doc bitmap is used only for its width and
        // height.
        if (iconHeight == 0 || iconWidth == 0) {
            Bitmap fakeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dl_doc);
            iconWidth = fakeBitmap.getWidth();
            iconHeight = fakeBitmap.getHeight();
        }

        DownloadItem item = (DownloadItem) items.get(position);
        DownloadViewHolder holder;
        // Each newly inflated row stores its child views in a DownloadViewHolder tag, so
        // findViewById runs only once per row view and recycled views reuse the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_item, null);
            holder = new DownloadViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.doc_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.doc_size);
            holder.dateView = (TextView) convertView.findViewById(R.id.doc_date);
            holder.openButton = (Button) convertView.findViewById(R.id.btn_read);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            holder.statusView = (TextView) convertView.findViewById(R.id.recore_status);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.doc_process);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.doc_pb);
            holder.iconView = (ImageView) convertView.findViewById(R.id.doc_ic);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }

        // With no icon URL or no cached bitmap yet, the type icon shows; a cached cover is scaled
        // to the measured icon size.
        if (item.description == null || item.description.equals("")) {
            holder.iconView.setImageResource(item.status);
        } else {
            Bitmap bitmap = BitmapCache.getInstance(context).loadBitmapCached(item.description);
            if (bitmap != null) {
                holder.iconView.setImageBitmap(scaleBitmap(bitmap, iconWidth, iconHeight));
            } else {
                holder.iconView.setImageResource(item.status);
            }
        }
        // The status text is shown only for a null status or "已下载"; any other status word hides
        // it.
        if (item.size == null || item.size.equals("已下载")) {
            holder.statusView.setText(item.size);
            holder.statusView.setVisibility(View.VISIBLE);
        } else
            holder.statusView.setVisibility(View.GONE);

        holder.descriptionView.setText(item.progress + "%");
        // At 100 percent the bar resets to 0, while the text still reads "100%".
        if (item.progress != 100)
            holder.progressBar.setProgress(item.progress);
        else holder.progressBar.setProgress(0);

        holder.titleView.setText(item.date);
        holder.sizeView.setText(item.ext);
        holder.dateView.setText(item.url);

        // Listeners are created on every bind because a recycled view would otherwise keep a
        // listener holding an earlier row's item.
        holder.deleteButton.setOnClickListener(new DownloadOpenListener(this, item));

        // In delete mode the open button shows " 删除 " and removes this row by position. Otherwise
        // its background and listener follow the status word. "下载中" or "等待中" gets rs_btn_pause
        // with DownloadRetryListener. Any other non-null word except "已下载" gets rs_btn_less with
        // DownloadPauseListener. Null or "已下载" gets rs_btn_stop with DownloadStopListener.
        if (deleteMode) {
            holder.openButton.setText(" 删除 ");
            holder.openButton.setVisibility(View.VISIBLE);
            holder.openButton.setOnClickListener(new DownloadRemoveListener(this, item, position));
        } else {
            // The text is cleared because a recycled view may still carry the delete label.
            holder.openButton.setText("");
            if (item.size != null && !item.size.equals("已下载")) {
                if (item.size.equals("下载中") || item.size.equals("等待中")) {
                    holder.openButton.setBackgroundResource(R.drawable.rs_btn_pause);
                    holder.openButton.setVisibility(View.VISIBLE);
                    holder.openButton.setOnClickListener(new DownloadRetryListener(this, item));
                } else {
                    holder.openButton.setBackgroundResource(R.drawable.rs_btn_less);
                    holder.openButton.setVisibility(View.VISIBLE);
                    holder.openButton.setOnClickListener(new DownloadPauseListener(this, item));
                }
            } else {
                holder.openButton.setBackgroundResource(R.drawable.rs_btn_stop);
                holder.openButton.setVisibility(View.VISIBLE);
                holder.openButton.setOnClickListener(new DownloadStopListener(this, item));
            }
        }

        // With roundedCorners, a sole row gets download_item_bg, and the first, last and inner
        // rows get the middle, bottom and over backgrounds. Without it, the first or sole row gets
        // the middle background and every other row gets over.
        if (roundedCorners) {
            if (getCount() == 1) {
                convertView.setBackgroundResource(R.drawable.download_item_bg);
            } else if (position == 0) { //顶部第一个
                convertView.setBackgroundResource(R.drawable.download_item_bg_middle);
            } else if (position == getCount() - 1) { //底部最后一个
                convertView.setBackgroundResource(R.drawable.download_item_bg_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.download_item_bg_over);
            }
        } else {
            if (getCount() == 1) {
                convertView.setBackgroundResource(R.drawable.download_item_bg_middle);
            } else if (position == 0) { //顶部第一个
                convertView.setBackgroundResource(R.drawable.download_item_bg_middle);
            } else if (position == getCount() - 1) { //底部最后一个
                convertView.setBackgroundResource(R.drawable.download_item_bg_over);
            } else {
                convertView.setBackgroundResource(R.drawable.download_item_bg_over);
            }
        }

        return convertView;
    }
}
