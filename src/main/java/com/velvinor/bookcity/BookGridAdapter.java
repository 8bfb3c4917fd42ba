/*
 * Backs a bookshelf grid or list with CategoryItem entries, treating any entry whose iconUrl is
 * null as an empty placeholder cell. The constructor pre-fills one screen of blank entries.
 * addItem and addItems put real items into the first placeholder before appending, then
 * fillPlaceholders tops the list up to whole rows and the view is invalidated. getView reuses a
 * PanelViews holder, styles the cell by its column in grid mode and blanks placeholders. It shows
 * a cached cover named by item.description or falls back to bindCell, which can render an epub
 * cover and record its key in the mybooks table. The cover size is static, so every adapter shares
 * it once the first getView has measured it.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvinor.reader.book.Book;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class BookGridAdapter extends BaseAdapter {

	/**
	 * Shared by every adapter instance; zero means not measured yet. getView fills both from the
	 * default cover drawable, and bindCell renders epub covers at this size.
	 */
	static int coverWidth = 0;
	static int coverHeight = 0;

	boolean showCover;
	/**
	 * Every cell in display order, including placeholders; getView, isEnabled and findEmptySlot
	 * all tell placeholders apart by a null iconUrl.
	 */
	List items;
	/**
	 * Screen-filling cell count cached by computeItemCount; countCached marks it valid, and a zero
	 * count is recomputed even when cached.
	 */
	int itemCount = 0;
	boolean countCached = false;
	/**
	 * Fallback count used when the screen metrics cannot be read.
	 */
	final int minCount = 10;
	Context context;
	int columns = 3;
	boolean gridMode = false;

	/**
	 * Pre-fills computeItemCount() fresh entries, so a full screen of cells exists before any book
	 * is added and addItem can drop books into them.
	 */
	public BookGridAdapter(Context context, boolean showCover, int columns, boolean gridMode) {
		super();
		this.showCover = showCover;
		this.context = context;
		this.columns = columns;
		this.gridMode = gridMode;
		items = new ArrayList();
		int count = computeItemCount();
		for (int i = 0; i < count; ++i) {
			CategoryItem item = new CategoryItem();
			items.add(item);
		}
	}

	/**
	 * Title is the iconUrl text before its last dot and author the lowercased text after it. For
	 * example "Story.TXT" gives "Story" and "txt", while a name with no dot gives the whole string
	 * and an empty author. For names ending in .epub the author becomes "epub", and a cover may be
	 * rendered, cached and stored in item.description so later getView calls load it from the
	 * cache instead.
	 */
	private void bindCell(PanelViews holders, CategoryItem item) {
		String title = "未知名称";
		String author = "未知";
		try {
			if (item.iconUrl != null) {
				int dot = item.iconUrl.lastIndexOf('.');
				if (dot != -1)
					title = item.iconUrl.substring(0, dot);
				else
					title = item.iconUrl;
				author = (dot != -1) ? item.iconUrl.substring(dot + 1)
						.toLowerCase().intern() : "";
			} else {
				title = "未知名称";
				author = "未知";
			}
			boolean thatsall = false;
			if (item.name != null
					&& item.name.toLowerCase().endsWith(".epub")) {
				author = "epub";

				// The rendered cover comes from the data source of Book.sample, fetched through
				// shujia, once Book.fromTitle accepts the item name.
				if (Book.fromTitle(item.name) != null) {
					final com.velvinor.reader.zlibrary.core.resource.DataSource file = shujia
							.getDataSource(Book.sample);
					if (file != null) {
						// A Resource that reports itself unavailable is reset before its bytes are
						// read below.
						if (file instanceof com.velvinor.reader.zlibrary.core.resource.Resource && !file.isAvailable())
							file.reset();
						final com.velvinor.reader.zlibrary.ui.android.image.BitmapRenderer bmp = com.velvinor.reader.zlibrary.ui.android.image.BitmapManager
								.getInstance().getBitmapFor(file);
						if (bmp != null) {
							Bitmap img = bmp.createBitmap(coverWidth, coverHeight);
							// The current time in milliseconds makes each saved cover key
							// distinct, so repeated renders never overwrite an earlier cache
							// entry.
							String cover = "/epub"
									+ System.currentTimeMillis() + ".jpg";
							BitmapCache.getInstance(shujia.instance).saveBytes(cover,
									file.getBytes());
							// Persisting the key in the lastchapter column and in item.description
							// lets later binds load the saved cover instead of rendering again.
							updateLastChapter(item.name, cover);
							item.description = cover;
							if (img != null && !img.isRecycled()) {
								holders.coverImage.setImageBitmap(img);
								thatsall = true;
								// The rendered cover replaces the text labels, so both are hidden;
								// thatsall stops the default cover from overwriting the bitmap.
								holders.titleText.setVisibility(View.INVISIBLE);
								holders.authorText
										.setVisibility(View.INVISIBLE);
							} else
								thatsall = false;
						}
					}
				}
			}
			// without a rendered epub cover, fall back to the default cover
			if (!thatsall)
				holders.coverImage.setImageResource(2130837679);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the text views below still receive whatever
			// title and author were derived before the error.
			e.printStackTrace();
		}
		holders.authorText.setText(author);
		holders.titleText.setText(title);
	}

	/**
	 * Writes the cover key into lastchapter of the current user's mybooks row whose url equals the
	 * book name. The store is opened and closed around this single statement.
	 */
	private void updateLastChapter(String bookname, String cover) {
		String sql = "UPDATE mybooks SET lastchapter=? where url=? and userid=?;";
		BookshelfStore store = BookshelfStore.getInstance(context);
		store.openWritable();
		store.execSql(sql, new Object[] { cover, bookname,
				UserSettings.getUserName() });
		store.close();
	}

	/**
	 * Rounds up to a whole number of rows. For example 10 items in 3 columns gives 4 rows, so 12;
	 * zero stays zero. columns must be nonzero.
	 */
	private int roundUpToRow(int count) {
		int cols = columns;
		int rows = (count + cols - 1) / cols;
		return rows * cols;
	}

	/**
	 * Only grid mode pads, and it never removes entries. When the list ends mid-row the last row
	 * is completed: 14 items in 3 columns become 15. When it ends on a row boundary the backward
	 * scan cannot raise the target past the current size, so only the screen count, rounded up to
	 * a full row, can add cells.
	 */
	private void fillPlaceholders() {
		if (!gridMode)
			return;
		int target = roundUpToRow(computeItemCount());
		int current = items.size();
		int firstReal;
		if (current % columns == 0) {
			// Walks back over at most two rows looking for the last real item; firstReal ends one
			// past it, or two rows back if those rows are all placeholders.
			for (firstReal = current; firstReal > 0 && current - firstReal < columns * 2; firstReal--) {
				CategoryItem item = (CategoryItem) items.get(firstReal - 1);
				if (item.iconUrl != null) {
					break;
				}
			}
		} else {
			firstReal = current;
		}
		target = Math.max(target, roundUpToRow(firstReal));
		while (target > items.size()) {
			CategoryItem item = new CategoryItem();
			items.add(item);
		}
	}

	/**
	 * Usable height is the screen height minus 105*scale minus 1, and each row takes 132*scale
	 * pixels; full rows times columns plus one gives the count. For example a 1920-pixel screen at
	 * scale 3 gives (1920-315-1)/396 = 4 rows, so 4*3+1 = 13 with 3 columns.
	 */
	private int computeItemCount() {
		if (!countCached || itemCount == 0) {
			try {
				Resources r = context.getResources();
				final float scale = r.getDisplayMetrics().scaledDensity;

				DisplayMetrics metrics = new DisplayMetrics();

				// A context that is not an Activity throws here, and so does a row height that
				// truncates to zero. The catch then uses minCount and leaves countCached false, so
				// the next call retries.
				Activity act = (Activity) context;
				act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int dim = (int) (metrics.heightPixels);
				dim -= 105 * scale;
				dim -= 1;
				dim = dim / ((int) (132 * scale));
				itemCount = dim * columns + 1;
				countCached = true;
			} catch (Exception e) {
				itemCount = minCount;
			}
		}
		return itemCount;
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
		// Measured lazily here because a context with resources is needed; the values persist in
		// the static fields for all later cells and adapters.
		if (coverHeight == 0 || coverWidth == 0) {
			Bitmap cover = BitmapCache.decodeRawResource(context,
					2130837679);
			coverWidth = cover.getWidth();
			coverHeight = cover.getHeight();
		}

		CategoryItem item = (CategoryItem) items.get(position);
		PanelViews holder = null;
		// New views are inflated once and their children cached in a PanelViews tag; recycled
		// views reuse the tag, so every field set below must be reset for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130903065, null);
			holder = new PanelViews(this);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.rtaonpanel_item_icon);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.bookupdatenum_item);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.bookname);
			holder.authorText = (TextView) convertView
					.findViewById(R.id.bookauthor);
			holder.coverFrame = (FrameLayout) convertView
					.findViewById(R.id.frame08);
			// This looks up the same id as coverImage, so badgeImage and coverImage refer to one
			// view.
			holder.badgeImage = (ImageView) convertView
					.findViewById(R.id.rtaonpanel_item_icon);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.image_iconleft);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.image_iconright);
			holder.topIcon = (ImageView) convertView
					.findViewById(R.id.image_icontop);
			holder.bottomIcon = (ImageView) convertView
					.findViewById(R.id.image_iconbottom);
			holder.frameOne = (FrameLayout) convertView
					.findViewById(R.id.frameone);
			holder.frameTwo = (FrameLayout) convertView
					.findViewById(R.id.articlelist_bottomframe);
			holder.frameThree = (FrameLayout) convertView
					.findViewById(R.id.frame00);
			holder.frameFour = (FrameLayout) convertView
					.findViewById(R.id.frame0);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.four_icon);
			convertView.setTag(holder);
		} else {
			holder = (PanelViews) convertView.getTag();
		}

		// In grid mode the background depends on the column. For example with 3 columns, positions
		// 0 and 3 take the first-column drawable, 2 and 5 the last-column one, and the rest the
		// middle one. With 1 column the first-column test wins because it is checked first.
		if (gridMode) {
			int rsId = 2130837612;
			if (columns != 0) {
				int rem = position % columns;
				if (rem == 0)
					rsId = 2130837611;
				else if (((position + 1) % columns) == 0)
					rsId = 2130837613;
			}
			holder.frameFour.setBackgroundResource(rsId);
			holder.frameTwo.setBackgroundResource(2130837515);
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.frameFour.setBackgroundColor(Color.TRANSPARENT);
			holder.frameTwo
					.setBackgroundResource(2130837514);
			holder.layout.setVisibility(View.VISIBLE);
		}

		// Placeholders keep their space in the grid but show nothing.
		if (item.iconUrl == null) {
			holder.coverImage.setVisibility(View.INVISIBLE);
			holder.actionButton.setVisibility(View.INVISIBLE);
			holder.titleText.setVisibility(View.INVISIBLE);
			holder.authorText.setVisibility(View.INVISIBLE);
			holder.badgeImage.setVisibility(View.INVISIBLE);
			holder.frameThree.setVisibility(View.INVISIBLE);
		} else {
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.titleText.setVisibility(View.VISIBLE);
			// Both labels are cleared because a recycled view may still hold the previous book's
			// text.
			holder.titleText.setText("");
			holder.authorText.setVisibility(View.VISIBLE);
			holder.authorText.setText("");
			holder.badgeImage.setVisibility(View.VISIBLE);
			holder.frameThree.setVisibility(View.VISIBLE);
			// description holds a BitmapCache key; a missing or recycled bitmap falls back to
			// bindCell, which may render and store a new cover.
			if (item.description != null && !item.description.equals("")) {
				Bitmap cover = BitmapCache.getInstance(context).loadBitmap(
						item.description);
				if (cover == null || cover.isRecycled()) {
					bindCell(holder, item);
				} else
					holder.coverImage.setImageBitmap(cover);
			} else
				bindCell(holder, item);
			// Queries the update store for every bound cell; the number badge appears only for a
			// positive count.
			int nUpdateNum = this.getPendingCount(position);
			if (nUpdateNum > 0) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText("" + nUpdateNum);
			} else {
				holder.actionButton.setVisibility(View.INVISIBLE);
			}

			// newFlag shows the progress bar, with sortOrder used as its progress value.
			if (item.newFlag) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(item.sortOrder);
			} else
				holder.progressBar.setVisibility(View.INVISIBLE);

			// Each of the four flags (enabled, visible, hot, recommended) picks one of two
			// drawables for its corner icon.
			if (item.enabled)
				holder.leftIcon
						.setBackgroundResource(2130837633);
			else
				holder.leftIcon
						.setBackgroundResource(2130837632);

			if (item.visible)
				holder.rightIcon
						.setBackgroundResource(2130837637);
			else
				holder.rightIcon
						.setBackgroundResource(2130837636);

			if (item.hot)
				holder.topIcon
						.setBackgroundResource(2130837635);
			else
				holder.topIcon
						.setBackgroundResource(2130837634);

			if (item.recommended)
				holder.bottomIcon
						.setBackgroundResource(2130837631);
			else
				holder.bottomIcon
						.setBackgroundResource(2130837630);
		}
		return convertView;
	}

	/**
	 * Returns the index of the first item whose 'iconUrl' is null, an empty
	 * placeholder, or -1 if there is none.
	 */
	public int findEmptySlot() {
		int index = 0;
		int result = -1;
		for (index = 0; index < items.size(); index++) {
			CategoryItem item = (CategoryItem) items.get(index);
			if (item.iconUrl == null) {
				result = index;
				break;
			}
		}
		return result;
	}

	/**
	 * A null item is ignored. Filling the first placeholder keeps books packed at the front
	 * instead of after the padding.
	 */
	public void addItem(CategoryItem item) {
		if (item == null)
			return;
		// add item to empty slot if possible
		int slot = findEmptySlot();
		if (slot == -1)
			items.add(item);
		else
			items.set(slot, item);

		fillPlaceholders();

		notifyDataSetInvalidated();
	}

	/**
	 * In grid mode the emptied list is refilled with placeholders; in list mode it stays empty.
	 */
	public void clear() {
		items.clear();
		fillPlaceholders();
		notifyDataSetInvalidated();
	}

	/**
	 * The slot search restarts for every element, so items fill placeholders in array order and
	 * are appended once none remain.
	 */
	public void addItems(CategoryItem[] itemArray) {
		if (itemArray == null)
			return;
		for (int i = 0; i < itemArray.length; i++) {
			int slot = findEmptySlot();
			if (slot == -1)
				items.add(itemArray[i]);
			else
				items.set(slot, itemArray[i]);
		}

		fillPlaceholders();

		notifyDataSetInvalidated();
	}

	/**
	 * Zero when the item has no url; otherwise the update store's count for that url.
	 */
	private int getPendingCount(int position) {
		int result = 0;
		if (((CategoryItem) items.get(position)).url != null) {
			BookUpdateStore store = BookUpdateStore.getInstance(context);
			result = store.getUpdateNum(((CategoryItem) items.get(position)).url);
		}
		return result;
	}

	/**
	 * Placeholders report as disabled, so they cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int pos) {
		return ((CategoryItem) items.get(pos)).iconUrl != null;
	}

	public void onRefresh() {
	}

	public void onItemSelected(int pos) {
	}

	/**
	 * Reports newFlag for an existing item; a position beyond the list or a null entry gives
	 * false.
	 */
	public boolean isItemChecked(int pos) {
		boolean result = false;
		if (pos < items.size()) {
			CategoryItem item = (CategoryItem) items.get(pos);
			if (item != null)
				result = item.newFlag;
		}
		return result;
	}
}
