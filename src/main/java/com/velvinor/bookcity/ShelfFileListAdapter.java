/*
 * Backs a list of downloaded or downloading files. setItems copies server records into BookInfo
 * rows, reusing their fields for other data, and queues a cover download for each row whose URL is
 * not yet cached. getView draws each row with its cover, size, progress and a button whose action
 * depends on edit mode and status. updateItem changes one row's status and progress by book id and
 * refreshes the list.
 */
package com.velvinor.bookcity;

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

import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShelfFileListAdapter extends BaseAdapter {
	boolean grouped = false;
	boolean editMode = false;
	List items;
	/**
	 * Cover size is shared by all instances and measured once, on the first getView, from a
	 * resource's bounds; 0 means not yet measured.
	 */
	static int coverWidth = 0;
	static int coverHeight = 0;
	Context context;
	NetRequestQueue downloader;
	Handler downloadHandler = new BookshelfRefreshHandler(this);

	/**
	 * Scales to exactly width × height with filtering, stretching if the aspect ratio differs; for
	 * example, a 200 × 300 cover scaled to 100 × 100 uses factors 0.5 and about 0.333.
	 */
	public static Bitmap scaleBitmap(Bitmap cover, int width, int height) {
		final int cw = cover.getWidth();
		final int ch = cover.getHeight();
		final float sw = (float) width / cw;
		final float sh = (float) height / ch;

		Matrix m = new Matrix();
		m.postScale(sw, sh);
		Bitmap nc = Bitmap.createBitmap(cover, 0, 0, cw, ch, m, true);
		return nc;
	}

	/**
	 * Shows one decimal digit, truncated rather than rounded: 1536 bytes gives 1 KB plus 512 × 10
	 * / 1024 = 5, so "1.5KB". 1023 stays "1023B" and 2,621,440 gives "2.5MB".
	 */
	private String formatSize(long size) {
		return size < 1024 ? size + "B" : size < 1048576 ? size / 1024 + "."
				+ size % 1024 * 10 / 1024 + "KB" : size / 1048576 + "."
				+ size % 1048576 * 10 / 1048576 + "MB";
	}

	private void downloadCover(BookInfo item, int position) {
		if (downloader == null) {
			downloader = new NetRequestQueue(context, downloadHandler);
		}
		// A request is sent only for a non-empty URL that BitmapCache reports as neither cached
		// nor offline; the row position is the tag and the cache's file path for that URL is the
		// destination.
		if (item.url != null 
				&& !"".equals(item.url)
				&& !BitmapCache.getInstance(context).isCachedOrOffline(item.url)) {
			downloader.sendRequestTagged(item.url, position, BitmapCache.getInstance(context).getFilePath(item.url));
		}
	}

	/**
	 * Returns the status of the first row whose title equals name, or null when there is no match,
	 * the list is empty or name is null.
	 */
	public String getItemStatus(String name) {
		if (items == null || items.size() <= 0 || name == null)
			return null;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			BookInfo item = (BookInfo) it.next();
			if (name.equals(item.title)) {
				return item.summary;
			}
		}
		return null;
	}

	private int findItemIndex(String name) {
		for (int i = 0; i < items.size(); i++) {
			if (((BookInfo) items.get(i)).title.equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * An id of -1 keeps the row's current progress; an unknown name changes nothing and does not
	 * refresh the list.
	 */
	public void updateItem(String name, String status, int id) {
		int i = findItemIndex(name);
		if (i > -1) {
			((BookInfo) items.get(i)).summary = status;
			if (id != -1) {
				((BookInfo) items.get(i)).id = id;
			}
			notifyDataSetChanged();
		}
	}

	public void setGrouped(boolean v) {
		grouped = v;
	}

	/**
	 * The handler passed in replaces the field's default handler and is the one given to the cover
	 * download queue.
	 */
	public ShelfFileListAdapter(Context context, Handler downloadHandler) {
		this.context = context;
		this.downloadHandler = downloadHandler;
		items = new ArrayList();
	}

	/**
	 * A null array leaves the list untouched. Fields are remapped: title holds the book id (the key
	 * the rows' messages carry and the shelf looks books up by), coverUrl holds the formatted
	 * size, id holds progress, summary holds status and url holds the image URL.
	 */
	public void setItems(BookInfo2[] items) {
		if (items != null) {
			// Old rows are dropped before new ones are added, so the index passed to downloadCover
			// matches the row position.
			this.items.clear();
			for (int i = 0; i < items.length; i++) {
				BookInfo item = new BookInfo();
				item.title = items[i].id;
				item.author = items[i].desc;
				item.publisher = items[i].fromType;
				item.category = items[i].date;
				item.coverUrl = formatSize(items[i].size);
				item.id = items[i].progress;
				item.summary = items[i].status;
				item.type = getFileIconRes(items[i].ext);
				item.url = items[i].icon;
				this.items.add(item);
				// download cover
				downloadCover(item, i);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Maps a lower-cased extension to a drawable id that getView later shows with
	 * setImageResource; null gives -1 and unknown extensions fall through to the last id.
	 */
	private int getFileIconRes(String type) {
		if (type == null)
			return -1;
		type = type.toLowerCase();
		if (type.equals("txt") || type.equals("epub"))
			return 2130837687;
		if (type.equals("bmp") || type.equals("jpg") || type.equals("png")
				|| type.equals("jpeg") || type.equals("gif"))
			return 2130837690;
		if (type.equals("mpeg") || type.equals("avi") || type.equals("rm")
				|| type.equals("rmvb") || type.equals("3gp")
				|| type.equals("mpg4") || type.equals("mp4"))
			return 2130837691;
		if (type.equals("mp3") || type.equals("mid") || type.equals("wav"))
			return 2130837688;
		if (type.equals("apk"))
			return 2130837686;
		else
			return 2130837689;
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
	    // inJustDecodeBounds reads only the image size without decoding pixels, and the static
	    // fields keep the result for later calls.
	    if(coverHeight == 0 || coverWidth == 0) {
		  BitmapFactory.Options options = new BitmapFactory.Options();  
		  options.inJustDecodeBounds = true;
		  BitmapFactory.decodeResource(context.getResources(), 2130837689, options);
		  coverWidth = options.outWidth;
		  coverHeight = options.outHeight;
		}
		BookInfo item = (BookInfo) items.get(position);
		ViewHolder holder;
		View view;
		// New rows are inflated and their child views cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					2130903129, null);
			holder = new ViewHolder(this);
			holder.nameText = (TextView) view
					.findViewById(R.id.BookInfoName);
			holder.authorText = (TextView) view
					.findViewById(R.id.BookInfoAuthor);
			holder.countText = (TextView) view
					.findViewById(R.id.BookInfoCatagory);
			holder.addButton = (Button) view
					.findViewById(R.id.BookInfoAddButton);
			holder.readButton = (Button) view
					.findViewById(R.id.BookInfoReadButton);
			holder.sizeText = (TextView) view
					.findViewById(R.id.BookInfoDownloadSize);
			holder.statusText = (TextView) view
					.findViewById(R.id.BookInfoDownloadStatus);
			holder.progressBar = (ProgressBar) view
			        .findViewById(R.id.BookInfoDownloadProgress);
			holder.coverImage = (ImageView) view
					.findViewById(R.id.BookInfoCover);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Rows without a URL, or whose cover is not in the cache yet, fall back to the file-type
		// icon chosen in setItems.
		if (item.url == null || item.url.equals("")) {
			holder.coverImage.setImageResource(item.type);
		} else {
			Bitmap cover = BitmapCache.getInstance(context).loadBitmapCached(item.url);
			if (cover != null)
				holder.coverImage.setImageBitmap(scaleBitmap(cover, coverWidth,
						coverHeight));
			else
				holder.coverImage.setImageResource(item.type);
		}


		// sizeText shows the status text itself, and only for a null or downloaded status; other
		// states hide it.
		if(item.summary == null || item.summary.equals("已下载")) {
		    holder.sizeText.setText(item.summary);
		    holder.sizeText.setVisibility(View.VISIBLE);
		}
		else {
		    holder.sizeText.setVisibility(View.GONE);
		}
		holder.statusText.setText(item.id + "%");
		// A progress of 100 shows an empty bar while the text still reads 100%.
		if(item.id != 100) {
		   holder.progressBar.setProgress(item.id);
		}
		else {
		   holder.progressBar.setProgress(0);
		}
		// Because of the remapping in setItems, the name line shows the description, the second
		// line the formatted size and the third the date.
		holder.nameText.setText(item.author);
		holder.authorText.setText(item.coverUrl);
		holder.countText.setText(item.category);
		holder.readButton.setOnClickListener(new CoverMessageClickListener(this, item));

		// In edit mode every row's button deletes that row; otherwise the status decides which of
		// three listeners the button gets.
		if(editMode) {
           		holder.addButton.setText(" 删除 ");
            		holder.addButton.setVisibility(View.VISIBLE);
            		holder.addButton.setOnClickListener(new DeleteClickListener(this, item, position));
        	}
        	else {
            		// 状态为"已下载"时显示下载按钮，"下载中"或"等待中"时显示暂停按钮，其它状态显示继续按钮
            		if (item.summary == null || item.summary.equals("已下载")) {
                		holder.addButton.setBackgroundResource(2130837781);
                		holder.addButton.setVisibility(View.VISIBLE);
                		holder.addButton.setOnClickListener(
                        			new ExportBookClickListener(this, item));
            		} else if (item.summary.equals("下载中") || item.summary.equals("等待中")) {
                		holder.addButton.setBackgroundResource(2130837775);
                		holder.addButton.setVisibility(View.VISIBLE);
                		holder.addButton.setOnClickListener(new MessageClickListener(this, item));
            		} else {
                		holder.addButton.setBackgroundResource(2130837778);
                		holder.addButton.setVisibility(View.VISIBLE);
                		holder.addButton.setOnClickListener(new BookTileClickListener(this, item));
            		}
        	}

		// Backgrounds depend on where the row sits. Grouped lists tell apart single, first, last
		// and middle rows; ungrouped lists use one background for first or single rows and another
		// for the rest.
		if (grouped == true) {
			if (getCount() == 1) {
				view.setBackgroundResource(2130837549);
			} else if (position == 0) {
				view.setBackgroundResource(2130837551);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(2130837562);
			} else {
				view.setBackgroundResource(2130837557);
			}
		} else {
			if (getCount() == 1) {
				view.setBackgroundResource(2130837551);
			} else if (position == 0) {
				view.setBackgroundResource(2130837551);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(2130837557);
			} else {
				view.setBackgroundResource(2130837557);
			}
		}
		return view;
	}
}
