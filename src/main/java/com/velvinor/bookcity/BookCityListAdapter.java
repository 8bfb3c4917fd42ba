/*
 * Backs a book-city list with BookCityItem rows kept in a Vector, each appended row queueing its
 * cover download through a NetRequestQueue whose replies go to messageHandler. getView chooses
 * between two view types: a WebView card at position 0, used only when a view mode is set and
 * baseUrl is present, and ordinary item rows. Each item row's layout follows which of title and
 * sequence are set. Its action button and click listener depend on the purchased flag and on a
 * BookshelfStore lookup plus a file check. Covers come from BitmapCache, and the row background
 * follows pageType and the row's position.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.webview.WebViewManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BookCityListAdapter extends BaseAdapter {

	/**
	 * Every constructor hands this handler to its NetRequestQueue, so cover download replies for
	 * this adapter arrive here.
	 */
	private Handler messageHandler = new BookListHandler(this);
	Context context; 
	/**
	 * Holds BookCityItem objects; a row's index here is both its list position and the tag sent
	 * with its cover request.
	 */
	Vector items ;
	boolean hasDivider;
	Handler callbackHandler;
	NetRequestQueue downloader;	
	/**
	 * Sizes the WebView card's layout params; they stay 0 unless the four-argument constructor is
	 * used.
	 */
	int cardWidth,cardHeight;
	
	//强插一个webview
	String baseUrl = null;
	/**
	 * Replaced by a fresh manager each time the WebView row is bound.
	 */
	WebViewManager webViewManager;
	
	/**
	 * When both are 0, or baseUrl is null, getView treats every position as an item row.
	 */
	int viewMode,viewSubMode;	
	/**
	 * Shared across getView calls and reset for each sequenced row before the tag check, so it
	 * only reflects the row being bound.
	 */
	boolean isFree = false;
	/**
	 * Index n gives n stars, from index 0 as an empty string to 5 stars.
	 */
	final String[] starLabels = new String[] { "", "★", "★★", "★★★", "★★★★", "★★★★★" };
	/**
	 * The default value matches neither "sousuo" nor "endpage"/"bookinfo", so rows use the last
	 * background scheme in getView.
	 */
	String pageType = "bookcitylist";
	
	/**
	 * Leaves callbackHandler null and the card size at 0.
	 */
	public BookCityListAdapter(Context context) {
		this.context = context;
		items = new Vector();
		downloader = new NetRequestQueue(context,messageHandler);
	}

	public BookCityListAdapter(Context context,Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
		this.context = context;
		items = new Vector();
		downloader = new NetRequestQueue(context,messageHandler);
	}
	
	public BookCityListAdapter(Context context,Handler callbackHandler,int cardWidth,int cardHeight) {
		this.callbackHandler = callbackHandler;
		this.context = context;
		items = new Vector();
		downloader = new NetRequestQueue(context,messageHandler);
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
	}

	/**
	 * RGB_565 takes 2 bytes per pixel instead of 4. The stream is closed even if decoding throws,
	 * and a failed close is ignored. The result is null when the resource can't be decoded.
	 */
	public static Bitmap loadRawBitmap(Context context, int res) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		final InputStream inputStream = context.getResources().openRawResource(res);
		Bitmap retBitmap = null;
		try {
			retBitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return retBitmap;
	}
	/**
	 * Percentages become scale factors, so 80 and 80 turn a 200x300 bitmap into a filtered 160x240
	 * copy.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int toWidthPercent,int toHeightPercent) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bitmap
		float scaleWidth = ((float) toWidthPercent / 100);
		float scaleHeight = ((float) toHeightPercent / 100);
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);

		return resizedBitmap;
	}
	/**
	 * Skips null URLs and covers already cached or offline. Otherwise it marks the item as
	 * downloading and queues the URL, tagged with the row index, to be saved at the cache's file
	 * path for that URL.
	 */
	private void downloadCover(BookCityItem item,int index) {
		if (item.coverUrl != null && !BitmapCache.getInstance(context).isCachedOrOffline(item.coverUrl)) {
			item.downloadState = 1;
			downloader.sendRequestTagged(item.coverUrl,index, BitmapCache.getInstance(context).getFilePath(item.coverUrl));	

		}
	}

	/**
	 * Only picks the placeholder text getView shows; downloadCover queues requests without
	 * checking it.
	 */
	private boolean isCoverDownloadAllowed() {
		// WIFI连接时，或未限制仅WIFI下载时，可下载封面
		return isWifiConnected() || !new SettingCloudSync(context).isWlanOnly();
	}

	/**
	 * Returns false when there is no active network, the network is unavailable, or its type is
	 * anything other than Wi-Fi.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		if(activeNetInfo != null && activeNetInfo.isAvailable()) {  			
			int type = activeNetInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI){
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks for a mybooks row with this bookid, sortid 1 and the current user name. The store is
	 * opened and closed on every call. getView pairs this with getBookLocalUrl, so one sequenced
	 * row can run up to four queries.
	 */
	private boolean isBookInShelf(String bookid){
		// 查询书架中是否有此书
		boolean ret = true;		
		Cursor cursor;

		String sql = "SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;";
		String userName = com.velvinor.user.UserSettings.getUserName();
		String[] args = new String[] { bookid, userName } ;

		BookshelfStore mbdb = BookshelfStore.getInstance(context);
		mbdb.openWritable();
		cursor = mbdb.rawQuery(sql,args);
		if(cursor.moveToFirst()){
			ret=true;
			cursor.close();
			mbdb.close();
		}else {
			ret=false ;
			cursor.close();
			mbdb.close();
		}
		return ret;
	}
	/**
	 * Returns the url column of the first matching row, or null when the book is not on the shelf.
	 */
	private String getBookLocalUrl(String bookid){
		// 查询书架中此书的本地路径
		Cursor cursor;

		String sql = "SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;";
		String url=null;
		String userName = com.velvinor.user.UserSettings.getUserName();
		String[] args = new String[] { bookid, userName } ;

		BookshelfStore mbdb = BookshelfStore.getInstance(context);
		mbdb.openWritable();
		cursor = mbdb.rawQuery(sql,args);
		if(cursor.moveToFirst()){
			url  = cursor.getString(cursor.getColumnIndex("url"));
		}else {
			url=null;
		}
		cursor.close();
		mbdb.close();
		return url;
	}

	/**
	 * Null or empty names count as absent. A directory counts only when it lists at least two
	 * entries, so a directory holding one file gives false. Any other path counts if it exists.
	 */
	private boolean hasLocalFile(String filename){
		// 查看本地是否有此文件
		boolean ret = true;

		if (filename==null || filename.equals("")){
			ret = false;			
		}else {
			File destinationFileName = new File(filename);
			if (destinationFileName.isDirectory()){
				// 当作文件夹处理
				String[] usrDiectory= destinationFileName.list();
				if (usrDiectory == null || usrDiectory.length<=1){
					ret = false;					
				}
			}else {
				ret = destinationFileName.exists();
			}
		}

		return ret;
	}

	public void clear(){
		items.removeAllElements();
		notifyDataSetChanged();
	}

	public void setViewMode(int mode,int submod) {
		viewMode = mode;
		viewSubMode = submod;
	}
	/**
	 * Null items are ignored. lastIndexOf finds the index the new item now holds, even if the same
	 * object was added before, and that index tags its cover request.
	 */
	public void addItem(BookCityItem item) {
		if (item!=null) {
			items.add(item);				
			downloadCover(item,items.lastIndexOf(item));
			notifyDataSetChanged();
		} 
	}

	public void setPageType(String type){
		pageType = type;
	}
	public void setBaseUrl(String url){
		baseUrl = url;			
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the item associated with the specified position.
	 */
	public Object getItem(int position) {
		return (BookCityItem) items.elementAt(position);
	}
	/**
	 * Returns the item id associated with the specified position in the list.
	 **/
	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * Return the type of the view that will be created by getView() at position
	 */
	public int getItemViewType(int position) {
		// Only consulted by getView when a view mode is set and baseUrl is non-null. In that case
		// position 0 becomes the WebView card.
		if (position==0){
			return 0;
		} else {
			return 1;
		}		
	}	
	/**
	 * Get a View that displays the data at the specified position in the data set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		WebViewHolder webViewHolder = null;
		ItemViewHolder itemViewHolder = null;
		View view = null;
		LayoutInflater flater = LayoutInflater.from(context);
		int type;
		BookCityItem item = null;

		// && binds tighter than ||. With viewMode 0, viewSubMode 1 and a baseUrl, the condition is
		// false and getItemViewType decides. With any mode but no baseUrl, every row is type 1.
		// The item is read in both branches, so position 0 must exist in items even when it shows
		// the WebView.
		if (viewMode == 0 && viewSubMode ==0 ||baseUrl==null) {
			type = 1;				
			item = (BookCityItem) items.elementAt(position);
		} else {				
			type = getItemViewType(position);
			item = (BookCityItem) items.elementAt(position);					
		} 

		// New views are inflated without a parent and get a holder stored as their tag, which the
		// recycle branch reads back.
		if (convertView == null) {		
			switch (type) {		
			case 0:{						
				view = flater.inflate(R.layout.webviewitemlayout, null);		
				webViewHolder = new WebViewHolder(this);
				webViewHolder.webView = (WebView) view.findViewById(R.id.buyglodmessage);
				ViewGroup.LayoutParams lp = webViewHolder.webView.getLayoutParams();
				lp.width = cardWidth;
				lp.height=cardHeight;

				webViewHolder.webView.setLayoutParams(lp);				
				view.setTag(webViewHolder);
				itemViewHolder = null;
			}	
			break;
			case 1:{
				// Layout follows item state: no title gives the downloading placeholder, a title
				// without sequence gives the no-download layout, and anything else gives the
				// download layout, with a separate layout when SDK is "3".
				if (item.title == null){
					view = flater.inflate(R.layout.item_dowloading, null);
				}else if(item.sequence == null) {
					view = flater.inflate(R.layout.item_nodowload_new, null);
				} else {
					if(Build.VERSION.SDK.equals("3")){	    
						// 兼容android 1.5
						view = flater.inflate(R.layout.item_download_android_new, null);
					}else {
						view = flater.inflate(R.layout.item_download_new, null);
					}
				}
				itemViewHolder = new ItemViewHolder(this);
				itemViewHolder.titleView = (TextView) view.findViewById(R.id.txtTitle);         		
				itemViewHolder.iconView = (ImageView) view.findViewById(R.id.typeicon);
				itemViewHolder.scoreView = (TextView) view.findViewById(R.id.scoreText);
				itemViewHolder.countView = (TextView) view.findViewById(R.id.commentcount);
				itemViewHolder.readView = (TextView) view.findViewById(R.id.readcount);
				itemViewHolder.subtitleView = (TextView) view.findViewById(R.id.txtdecription);
				itemViewHolder.actionButton = (Button)view.findViewById(R.id.refer);
				if (pageType.equals("endpage")) {
					itemViewHolder.actionButton.setVisibility(View.GONE);
				}
				itemViewHolder.dividerView = (ImageView) view.findViewById(R.id.ImageViewLine);
				itemViewHolder.coverView = (ImageView) view.findViewById(R.id.iamgecover);
				itemViewHolder.coverTextView = (TextView) view.findViewById(R.id.loadcovertxt);
				view.setTag(itemViewHolder);
				webViewHolder = null;				
			}
			break;	
			default:{
				itemViewHolder = null;
				webViewHolder = null;
			}
			break;	
			}
		} else {
			switch (type) {
			case 0:
				webViewHolder = (WebViewHolder) convertView.getTag();
				break;
			case 1:
				itemViewHolder = (ItemViewHolder) convertView.getTag();			
				break;
			default:{				
			}
			break;
			}
			view = convertView;
		}
		// Each page type picks a single-row, top, bottom or middle background. In the default
		// scheme the last row uses the same drawable as middle rows.
		if (pageType.equals("sousuo")) {
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.xuanzhongdanji);
			} else if (position == 0) {
				view.setBackgroundResource(R.drawable.xuanzhongtop);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.xuanzhongbottom);
			} else {
				view.setBackgroundResource(R.drawable.xuanzhongbg);
			}
		} else if (pageType.equals("endpage") || pageType.equals("bookinfo")) {
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.xuanzhongdanji);
			} else if (position == 0) {
				view.setBackgroundResource(R.drawable.xuanzhongcentertop);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.xuanzhongbottom);
			} else {
				view.setBackgroundResource(R.drawable.xuanzhongcenter);
			}
		} else {
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.xuanzhongdanji);
			} else if (position == 0) {
				view.setBackgroundResource(R.drawable.xuanzhongtop);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.xuanzhongbg);
			} else {
				view.setBackgroundResource(R.drawable.xuanzhongbg);
			}
		} 

		switch (type) { 
		case 0:{
			// A transparent background overrides the one just set. The URL is baseUrl followed by
			// "&" and the client query, loaded into the recycled WebView.
			view.setBackgroundResource(R.drawable.transparent);
			String NextUrlparam="&"+WebViewManager.buildClientQuery();
					
			webViewManager = new WebViewManager(null, webViewHolder.webView).setUrl(baseUrl+NextUrlparam); 
			webViewManager.setOptions(true, true);
			webViewManager.setListener(new JsCallListener(this)).load();
		}		
		break;
		
		case 1:{
			
			// A row without a title only gets the downloading text; its cover is still handled
			// below.
			if (item.title == null ){
				itemViewHolder.titleView.setText("正在下载中……");
			}else if (item.sequence == null) {
				itemViewHolder.coverView.setImageResource(item.placeholderRes);
				itemViewHolder.coverTextView.setText("");
				itemViewHolder.titleView.setText(item.title);
			}else{
				// An item is treated as free when its tag contains the free marker.
				isFree = false;
				if (item.tag!=null && item.tag.indexOf("免费")>-1) {
					isFree = true;
				}				
				
				itemViewHolder.subtitleView.setText(item.subtitle);
				final int[] STATE_NORMAL = new int[] { R.drawable.buy_nomal, R.drawable.buy_nomal, R.drawable.buy_select};
				final int[] STATE_PRESSED = new int[] { R.drawable.buy_pressed, R.drawable.buy_pressed, R.drawable.buy_pressed_select};

				ButtonStateView button1 = new ButtonStateView(this, context);
				ButtonStateView button2 = new ButtonStateView(this, context);

				// A purchased item gets the normal drawable set with black text. A shelved book
				// with a local file gets the pressed set. Any other item gets the normal set.
				if (item.purchased) {
					itemViewHolder.actionButton.setTextColor(Color.BLACK);
					itemViewHolder.actionButton.setBackgroundDrawable(button1
							.createStateDrawable(STATE_NORMAL));
				} else if (isBookInShelf(item.bookId) && hasLocalFile(getBookLocalUrl(item.bookId))){						
					itemViewHolder.actionButton.setBackgroundDrawable(button2
							.createStateDrawable(STATE_PRESSED));
				} else {
					if (isFree){
						itemViewHolder.actionButton.setBackgroundDrawable(button1
								.createStateDrawable(STATE_NORMAL));	
					}else{
						itemViewHolder.actionButton.setBackgroundDrawable(button1
								.createStateDrawable(STATE_NORMAL));	
					}
				}
				// The same shelf and file checks choose the listener. Both listeners receive the
				// position twice.
				if (isBookInShelf(item.bookId) && hasLocalFile(getBookLocalUrl(item.bookId))){
					itemViewHolder.actionButton.setOnClickListener(new DownloadClickListener(this, position, position));			
				}else{
					itemViewHolder.actionButton.setOnClickListener(new ReadClickListener(this, position, position));
				}

				// Counts are capped for display: 100000 reads or more show 99999, and 1000
				// comments or more show 999. A value of -1 hides the comment or score view.
				itemViewHolder.readView.setText(""+(item.readCount>=100000?99999:item.readCount));			
				// 其它评论有可能为-1的情况存在
				if (item.commentCount!=-1) {
					itemViewHolder.countView.setVisibility(View.VISIBLE);
					itemViewHolder.countView.setText(""+(item.commentCount>=1000?999:item.commentCount));
				}else {
					itemViewHolder.countView.setVisibility(View.GONE);
				}
				if (item.score!=-1) {
					itemViewHolder.scoreView.setVisibility(View.VISIBLE);
					itemViewHolder.scoreView.setText(""+item.score);						
				} else {
					itemViewHolder.scoreView.setVisibility(View.GONE);
				}

				if (isFree) {
					itemViewHolder.iconView.setVisibility(View.VISIBLE);
					itemViewHolder.iconView.setImageResource(R.drawable.mianfeibiaozhi);
				} else if (item.status != null) {
					if (item.status.indexOf("连载")>-1) {
						itemViewHolder.iconView.setVisibility(View.GONE);
						itemViewHolder.iconView.setImageResource(R.drawable.lianzaibiaozhi);
					} else {
						itemViewHolder.iconView.setVisibility(View.GONE);					
					}
				}
				itemViewHolder.titleView.setText(item.title);	
				// The divider is only turned on when SDK is not "3", hasDivider is set and the row
				// is not the last.
				if(!Build.VERSION.SDK.equals("3")){
					if (hasDivider && position != items.size()-1) {
						itemViewHolder.dividerView.setVisibility(View.VISIBLE);
					}

				}
			}
			// A cached cover is shown full size when both score and comment count are present,
			// otherwise at 80%, so 100x140 becomes 80x112.
			if (item.coverUrl != null && !item.coverUrl.equals("")) {
				Bitmap bitmap = BitmapCache.getInstance(context).loadBitmapCached(item.coverUrl);				
				if(bitmap != null) {
					if (item.score!=-1 && item.commentCount!= -1) {
						itemViewHolder.coverView.setImageBitmap(bitmap);	
						itemViewHolder.coverTextView.setText("");
					}else {
						itemViewHolder.coverView.setImageBitmap(scaleBitmap(bitmap, 80, 80));
						itemViewHolder.coverTextView.setText("");
					}	
				}
				else{
					// 无封面的情况
					if (item.score==-1 || item.commentCount== -1) {
						Bitmap tmpmap = loadRawBitmap(context, R.drawable.bookthumb);
						tmpmap = scaleBitmap(tmpmap , 80, 80);
						itemViewHolder.coverView.setImageBitmap(tmpmap);
						itemViewHolder.coverTextView.setText("暂无封面");
					} else {
						if (((BookCityItem)items.elementAt(position)).downloadState != 3) {
							itemViewHolder.coverView.setImageResource(R.drawable.bookthumb);
							if (isCoverDownloadAllowed()){
								itemViewHolder.coverTextView.setText("正在下载中...");
							}else {
								if (item.title.length()>6) {
									itemViewHolder.coverTextView.setText(item.title.substring(0, 5)+"...");
								}else {
									itemViewHolder.coverTextView.setText(item.title);
								}
							}
						}else{
							itemViewHolder.coverView.setImageResource(R.drawable.bookthumb);
							itemViewHolder.coverTextView.setText("暂无封面");
						}
					}
				}
			} else {
				// A null URL shows the item's placeholder resource with no text, while an empty
				// URL shows the stock thumbnail with no-cover text.
				if (item.coverUrl==null) {
					itemViewHolder.coverView.setImageResource(item.placeholderRes);	
					itemViewHolder.coverTextView.setText("");					
				} else{
					itemViewHolder.coverView.setImageResource(R.drawable.bookthumb);	
					itemViewHolder.coverTextView.setText("暂无封面");
				}

			}		
		}
		break;
		default:{
		}
		break;
		}

		return view;
	}

	/**
	 * Returns the number of view types.
	 */
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns, so recycled views are only handed back
		// for their own type.
		return 2;
	}	
}
