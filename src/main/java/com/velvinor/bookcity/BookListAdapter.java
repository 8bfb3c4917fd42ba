package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.reader.book.Book;
import com.velvinor.reader.zlibrary.core.resource.DataSource;
import com.velvinor.reader.zlibrary.core.resource.Resource;
import com.velvinor.reader.zlibrary.ui.android.image.BitmapManager;
import com.velvinor.reader.zlibrary.ui.android.image.BitmapRenderer;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf list adapter. A placeholder item with a null title can sit at the end; it is drawn blank
 * and cannot be clicked.
 */
public class BookListAdapter extends BaseAdapter
{
  /**
   * Measured once from the default cover image and shared by all instances. 0 means not measured
   * yet.
   */
  static int coverHeight = 0;
  static int coverWidth = 0;
  boolean showRating;
  Context context;
  List items;
  final int sourceType = 0;
  final String[] starLabels = {"", "★", "★★", "★★★", "★★★★", "★★★★★" };

  public BookListAdapter(Context ctx, boolean ratingVisible)
  {
    this.showRating = ratingVisible;
    this.context = ctx;
    this.items = new ArrayList();
  }
  
  /**
   * Scales to exactly the target size without keeping aspect ratio: 200x300 to 100x100 uses
   * factors 0.5 and 0.333.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Matrix matrix = new Matrix();
    float scaleX = (float) targetWidth / width;
    float scaleY = (float) targetHeight / height;
    matrix.postScale(scaleX, scaleY);
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
  }
  
  /**
   * Here holder is the data and item the views. The title splits at its last dot: "novel.txt"
   * gives "novel" and format "txt", and a title with no dot gives an empty format.
   */
  private void bindBookInfo(BookItemHolder item, BookItem holder) {
	  String title = "未知名称";
	  String format = "未知";
	    try {
	      if (holder.title != null)
	      {
	        int dotIndex = holder.title.lastIndexOf('.');
	        if (dotIndex != -1)
	          title = holder.title.substring(0, dotIndex);
	        else
	          title = holder.title;
	        if (dotIndex != -1)
	          format = holder.title.substring(dotIndex + 1).toLowerCase().intern();
	        else
	          format = "";
	      } else {
	    	  title = "未知名称";
	    	  format = "未知";
	    
	      }
	      // useDefaultCover stays true unless an epub cover bitmap was set, and then the default cover
	      // is shown.
	      boolean useDefaultCover = true;
	      if (holder.filePath != null) {
	    	  if (holder.filePath.toLowerCase().endsWith(".epub")) {
	    		  format = "epub";
	    		  Book book = Book.fromTitle(holder.filePath);
	    		  if (book != null) {
	    			  DataSource file = shujia.getDataSource(Book.sample);
	                  if (file != null)
	                  {
	                	  if (((file instanceof Resource)) && (!file.isAvailable())) {
		                	  file.reset();
		                  }
	                	  
	                	  BitmapRenderer bitmapRender = BitmapManager.getInstance().getBitmapFor(file);
	                	  if (bitmapRender != null)
	                	  {
	                		  Bitmap bitmap = bitmapRender.createBitmap(coverWidth, coverHeight);
		                      format = "epub";
		                      // The cover bytes are cached under a time-stamped name and recorded
		                      // in the shelf row and in coverPath, so later binds load the cached
		                      // bitmap.
		                      String coverCachePath  = "/epub" + System.currentTimeMillis() + ".jpg";
		                      BitmapCache.getInstance(shujia.instance).saveBytes(coverCachePath, file.getBytes());
		                      updateLastChapter(holder.filePath, coverCachePath);
		                      holder.coverPath = coverCachePath;
		                      if (bitmap != null) {
		                    		item.coverView.setImageBitmap(scaleBitmap(bitmap, coverWidth, coverHeight));
		                    		item.coverTitle.setVisibility(View.INVISIBLE);
		                    		item.formatView.setVisibility(View.INVISIBLE);
		                    		useDefaultCover = false;
		                      } else {
		                    	  useDefaultCover = true;
		                      }
	                	  }
	                  }
	    		  }
	    	  }
	      }
	      if (useDefaultCover) {
	    	  item.coverView.setImageResource(R.drawable.img_book_3);
	      }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }

	  // These run even after an exception, using whatever title and format held by then.
	  item.formatView.setText(format);
	  item.coverTitle.setText(title);
	  // Title width is 90% of the cover width, e.g. 100 px gives 90.
	  item.coverTitle.setMaxWidth((coverWidth / 10) * 9);
  }
  
  private void updateLastChapter(String path, String folder) {
	  String[] popBookCategory = { folder, path, UserSettings.getUserName() };
	  BookshelfStore bookStore = BookshelfStore.getInstance(context);
	  bookStore.openWritable();
	  bookStore.execSql("UPDATE mybooks SET lastchapter=? where url=? and userid=?;", popBookCategory);
	  bookStore.close();
	  
  }
  
  /**
   * Items without a bookId, including placeholders, count as 0 unread.
   */
  private int getUnreadCount(int position)
  {
    if (((BookItem)this.items.get(position)).bookId != null)
    {
      BookUpdateStore updateStore = BookUpdateStore.getInstance(this.context);
      return updateStore.getUpdateNum(((BookItem)this.items.get(position)).bookId);
    }
    return 0;
  }
  
  /**
   * Returns the index of the first placeholder (null title), or -1 if there is none.
   */
  public int findFirstEmptySlot()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.items.size())
        return -1;
      if (((BookItem)this.items.get(i)).title == null)
        return i;
    }
  }

  public void onPositionChanged(int position)
  {
  }
  
  /**
   * Fills the first placeholder if there is one; otherwise appends the item plus a new
   * placeholder. From empty: A gives [A, _], B gives [A, B], C gives [A, B, C, _], so the size
   * stays even. Null is ignored.
   */
  public void addItem(BookItem item)
  {
    if (item != null)
    {
      int slot = findFirstEmptySlot();
      if (slot == -1)
      {
        this.items.add(item);
        BookItem placeholder = new BookItem();
        this.items.add(placeholder);
      }
      else
      {
        this.items.set(slot, item);
      }
      notifyDataSetInvalidated();
    }
  }
  
  /**
   * Uses the addItem slot rule for each element, then invalidates once at the end.
   */
  public void addItems(BookItem[] newItems)
  {
    if (newItems != null)
    {
      for (int i = 0; ; i++)
      {
        if (i >= newItems.length)
        {
          notifyDataSetInvalidated();
          return;
        }
        int slot = findFirstEmptySlot();
        if (slot == -1)
        {
          this.items.add(newItems[i]);
          BookItem placeholder = new BookItem();
          this.items.add(placeholder);
        }
        else
        {
          this.items.set(slot, newItems[i]);
        }
      }
    }
  }
  
  public void clear()
  {
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int itemID)
  {
    return this.items.get(itemID);
  }
  
  public long getItemId(int itemID)
  {
    return itemID;
  }
  
  public View getView(int itemID, View convertView, ViewGroup parent)
  {
    // Measured before first use, because bindBookInfo and the scaling below depend on it.
    if ((coverWidth == 0) || (coverHeight == 0))
    {
      Bitmap defaultCover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.img_book_3);
      coverWidth = defaultCover.getWidth();
      coverHeight = defaultCover.getHeight();
    }
    BookItem bookItem = (BookItem)this.items.get(itemID);
    BookItemHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.booklistitem, null);
      holder = new BookItemHolder(this);
      holder.titleView = ((TextView)convertView.findViewById(R.id.itemtitle));
      holder.authorView = ((TextView)convertView.findViewById(R.id.itemauthor));
      holder.hiddenView = ((TextView)convertView.findViewById(R.id.categoryid));
      holder.dateView = ((TextView)convertView.findViewById(R.id.itemdate));
      holder.categoryView = ((TextView)convertView.findViewById(R.id.itemcategory));
      holder.coverView = ((ImageView)convertView.findViewById(R.id.cover));
      holder.formatView = ((TextView)convertView.findViewById(R.id.itemformat));
      holder.badgeButton = ((Button)convertView.findViewById(R.id.badge));
      holder.coverViewCopy = ((ImageView)convertView.findViewById(R.id.cover));
      holder.coverTitle = ((TextView)convertView.findViewById(R.id.itembookname));
      holder.categoryView.setTextColor(Color.BLACK);
      holder.titleView.setTextColor(Color.BLACK);
      holder.authorView.setTextColor(Color.BLACK);
      holder.dateView.setTextColor(Color.BLACK);
      convertView.setTag(holder);
    }
    else
    {
      holder = (BookItemHolder)convertView.getTag();
    }
    // an item without a title is the empty placeholder slot
    if (bookItem.title == null)
    {
      holder.titleView.setVisibility(View.INVISIBLE);
      holder.authorView.setVisibility(View.INVISIBLE);
      holder.categoryView.setVisibility(View.INVISIBLE);
      holder.dateView.setVisibility(View.INVISIBLE);
      holder.hiddenView.setVisibility(View.GONE);
      holder.coverView.setVisibility(View.INVISIBLE);
      holder.badgeButton.setVisibility(View.INVISIBLE);
      holder.coverTitle.setVisibility(View.INVISIBLE);
      holder.formatView.setVisibility(View.INVISIBLE);
    }
    else
    {
      holder.titleView.setVisibility(View.VISIBLE);
      holder.authorView.setVisibility(View.VISIBLE);
      holder.categoryView.setVisibility(View.VISIBLE);
      holder.dateView.setVisibility(View.VISIBLE);
      holder.hiddenView.setVisibility(View.GONE);
      holder.coverView.setVisibility(View.VISIBLE);
      holder.badgeButton.setVisibility(View.VISIBLE);
      holder.coverTitle.setVisibility(View.VISIBLE);
      // Clears text a recycled row may still show before new data is bound.
      holder.coverTitle.setText("");
      holder.formatView.setVisibility(View.VISIBLE);
      holder.formatView.setText("");
    }
    holder.titleView.setText(bookItem.title);
    holder.authorView.setText(bookItem.author);
    holder.dateView.setText("日期：" + bookItem.date);
    	
    // With no cover path, or when the cached bitmap fails to load, bindBookInfo draws the cover
    // and may record a new one.
    if ((bookItem.coverPath == null) || (bookItem.coverPath.equals(""))) {
    	this.bindBookInfo(holder, bookItem);
    } else {
    	Bitmap bitmap = BitmapCache.getInstance(this.context).loadBitmapCached(bookItem.coverPath);
    	if (bitmap != null) {
 	       holder.coverView.setImageBitmap(scaleBitmap(bitmap, coverWidth, coverHeight));
    	} else {
    		bindBookInfo(holder, bookItem);
    	}
    }
    int unreadCount = getUnreadCount(itemID);
    if (unreadCount > 0)
    {
    	holder.badgeButton.setBackgroundResource(R.drawable.badge);
    	holder.badgeButton.setVisibility(View.VISIBLE);
    	holder.badgeButton.setTextColor(-1);
    	holder.badgeButton.setTypeface(Typeface.defaultFromStyle(1));
    	holder.badgeButton.setText("" + unreadCount);
    }
    else
    {
    	holder.badgeButton.setVisibility(View.INVISIBLE);
    }
    // Applied after the count badge, so the new-chapter icon replaces the number.
    if (bookItem.hasNewChapter)
    {
    	holder.badgeButton.setBackgroundResource(R.drawable.newicon);
    	holder.badgeButton.setVisibility(View.VISIBLE);
    	holder.badgeButton.setTextColor(-1);
    	holder.badgeButton.setText("");
    }
    return convertView;
  }
  
  /**
   * Placeholder rows cannot be clicked.
   */
  public boolean isEnabled(int itemID)
  {
    return ((BookItem)this.items.get(itemID)).title != null;
  }

}
