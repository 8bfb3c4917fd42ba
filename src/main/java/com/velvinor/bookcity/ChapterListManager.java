/*
 * Holds the chapter list of one book and drives its on-screen list, its downloads and the hand-off
 * to the reader. The expected call order is the constructor, restoreState, setViews and then
 * setupAdapter. setupAdapter picks a flat ChapterAdapter when feeType is 1 and an expandable
 * ChapterListAdapter otherwise, restores the selection and records the downloaded-file count.
 * Chapter rows set pendingChapterId and call startDownload; afterwards setChapterFromResult and
 * refreshData re-read the chapter table and reselect. openReader either sends an open
 * ReaderActivity to a chapter or starts a new one, and the constructor publishes itself in the
 * static instance.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.velvinor.charge.ChargePrefs;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.user.UserSettings;
import com.velvinor.util.FocusRequestingListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterListManager {
	Context context;
	/**
	 * List of BookItem entries in table order; restoreState fills it only when the constructor
	 * received null, and refreshData replaces it.
	 */
	List chapters;
	BookInfo bookInfo;
	/**
	 * Only the values "reader" and "thmenu" change what openReader does.
	 */
	private String whereCome; // 从哪来
	ExpandableListView expandableList;
	private FocusRequestingListView chapterListView;
	LayoutInflater inflater;
	String bookId;
	/**
	 * A value of 1 selects the flat list and an "all" download order; any other value selects the
	 * grouped list and per-position orders.
	 */
	int feeType;
	/**
	 * When true, the selection goes to the last chapter and chapterId is ignored.
	 */
	private boolean isEnd; // 是阅读到最后一章得
	/**
	 * File count of the .iyd directory taken at the end of setupAdapter; openReader compares it
	 * with a fresh count to decide whether the open reader must reload.
	 */
	private int chapterCount;
	/**
	 * Chapter to select, matched against BookItem.title; replaced by pendingChapterId after a
	 * successful download.
	 */
	private String chapterId; // 章节在bookinfo的id
	float density;

	/**
	 * Last constructed manager; each constructor call overwrites it.
	 */
	public static ChapterListManager instance;

	// 设置adapter
	ChapterListAdapter expandableAdapter;
	private ChapterAdapter listAdapter;
	/**
	 * Chapter id of the last clicked row, sent as "chapterid" to the download screen and copied to
	 * chapterId by setChapterFromResult(true).
	 */
	String pendingChapterId = null;
	/**
	 * Position of the last clicked row; refreshData does nothing while it is -1.
	 */
	int clickedIndex;

	public ChapterListManager(Context context, List chapters) {
		this.context = context;
		this.chapters = chapters;
		instance = this;
	}

	/**
	 * From "reader" or "thmenu", with a live ReaderActivity and a non-null chapterId, it reloads
	 * that reader only when the .iyd file count differs from chapterCount. It then jumps to the
	 * chapter and finishes this screen, so context must be an Activity. Otherwise it starts a new
	 * ReaderActivity with FLAG_ACTIVITY_CLEAR_TOP. Only a non-null url adds the bookshelf date
	 * update, ACTION_VIEW, the url as data and the bookname, origin and chapterid extras.
	 */
	final void openReader(String url, BookInfo bookInfo, String chapterId) {
		if ("reader".equals(whereCome) || "thmenu".equals(whereCome)) {
			// 如果是在阅读器内下载，跳转到对应的章节
			if ("thmenu".equals(whereCome)) {
				bookinfo.closeInstance();
			}

			if (ReaderActivity.instance != null && chapterId != null) {
				if (chapterCount != countDownloadedChapters(bookId)) {
					ReaderActivity.instance.reloadChapters();
					ReaderActivity.instance.invalidate();
				}
				ReaderActivity.instance.gotoChapter(chapterId);
				((Activity) context).finish();
				return;
			}
		}

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ReaderActivity.class);

		if (url != null) {
			updateBookDate(bookInfo.bookId);
			intent.setAction(Intent.ACTION_VIEW);
			Bundle bundle = new Bundle();
			bundle.putString("bookname", bookInfo.bookName);
			bundle.putString("origin", "interior");
			if (chapterId != null) {
				bundle.putString("chapterid", chapterId);
			}
			intent.putExtras(bundle);
			intent.setData(Uri.parse(url));
		}
		context.startActivity(intent);
	}

	/**
	 * Check if a chapter of the book is purchased or not
	 */
	boolean checkPurchase(String bookid, String chapterid) {
		// Reads the flag that ChargePrefs keeps for this book and chapter pair.
		boolean orderValid = ChargePrefs.getInstance()
				.isFlagSet(context, bookid, chapterid);
		return orderValid;
	}

	/**
	 * Get a chapter's index by id
	 */
	private int indexOfChapter(final String chapterID) {
		// Linear search by title; a null id or no match falls back to index 0, so an unknown
		// chapter selects the first row.
		if (chapterID != null) {
			for (int i = 0; i < chapters.size(); i++) {
				if (chapterID.equals(((BookItem) chapters.get(i)).title)) {
					return i;
				}
			}
		}

		// Default is first chapter
		return 0;
	}

	/**
	 * Count the number of chapters that have been downloaded in the book's
	 * .iyd directory
	 */
	private int countDownloadedChapters(final String bookId) {
		int chapterCount = 0;
		// A missing directory or a null listFiles result counts as 0, and every entry, file or
		// subdirectory, counts as one.
		File dir = new File(BookCityHelper.booksPath + bookId + ".iyd/");
		if (dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				chapterCount = children.length;
			}
		}
		return chapterCount;
	}

	/**
	 * Ensure the selected chapter is visible and having focus
	 */
	private void restoreSelection() {
		// Precedence is isEnd (last row), then chapterId (its title index), then row 0; nothing
		// happens until setupAdapter has created the flat adapter.
		if (listAdapter != null && chapterListView != null) {
			chapterListView.setSelected(true);
			int selected = 0;
			if (isEnd) {
				// 阅读到最后一章
				selected = chapters.size() - 1;
			} else if (chapterId != null) {
				// Select the chapter with this id
				selected = indexOfChapter(chapterId);
			}
			chapterListView.setSelection(selected);
		}
	}

	/**
	 * 更新图书时间
	 */
	private void updateBookDate(final String bookId) {
		BookshelfStore bs = null;
		// Stamps the bookshelf row for this book and the current user with the current time in
		// milliseconds, stored as text.
		String[] params = { System.currentTimeMillis() + "", bookId,
				UserSettings.getUserName() };
		bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		bs.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;",
				params);
		bs.close();
	}

	private BookInfo queryBookInfo(final String bookId) {
		// Null or empty ids return null without opening the store; a missing row also yields null,
		// and only rows with sortid 1 for the current user match.
		if (bookId == null || bookId.equals("")) {
			return null;
		}

		BookshelfStore bs = null;
		BookInfo bk = null;
		Cursor cur = null;

		String[] params = { bookId, UserSettings.getUserName() };

		bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		cur = bs.rawQuery(
				"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;",
				params);
		// Only the first matching row is read.
		if (cur.moveToFirst()) {
			bk = new BookInfo();
			bk.bookId = cur
					.getString(cur.getColumnIndex("bookid"));
			bk.bookName = cur
					.getString(cur.getColumnIndex("bookname"));
			bk.bookAuthor = cur.getString(cur
					.getColumnIndex("bookauthor"));
			bk.status = cur.getString(cur
					.getColumnIndex("bookstatus"));
			bk.starLevel = cur.getInt(cur
					.getColumnIndex("starlevel"));
		}
		cur.close();
		bs.close();
		return bk;
	}

	/**
	 * Ensure the selected chapter is visible and having focus
	 */
	private void restoreExpandableSelection() {
		// Nothing is selected while the view or the adapter is missing or the adapter has no
		// groups.
		if (expandableList == null || expandableAdapter == null || expandableAdapter.getGroupCount() == 0) {
			return;
		}
		expandableList.setSelected(true);
		if (isEnd) {
			if (expandableAdapter != null) {
				expandableAdapter.selectLast();
			}
		} else if (chapterId != null) {
			// Select the chapter and it's group to expand the child list
			// to ensure the selected chapter is visible
			expandableAdapter.selectByTitle(chapterId);
		}
		// 展开选中章节所在的分组
		expandChapterGroup(expandableAdapter.selectedGroup);
		// Child 0 gets no setSelectedChild call and is left with only the group expansion.
		if (expandableAdapter.selectedChild != 0) {
			expandableList
					.setSelectedChild(expandableAdapter.selectedGroup,
							expandableAdapter.selectedChild, true);
		}
	}

	/**
	 * 查询章节列表
	 */
	private List queryChapters(String bookId) {

		// Rows come back sorted by orderid and are read by column position (2 to 8), so the
		// mapping depends on the chapterlist column order; no rows gives an empty list.
		List chapterList = new ArrayList();
		BookshelfStore bs = null;
		Cursor cur = null;

		String[] params = { bookId, UserSettings.getUserName() };

		bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		cur = bs.rawQuery(
				"SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;",
				params);
		while (cur.moveToNext()) {
			BookItem item = new BookItem();
			item.title = cur.getString(2);
			item.author = cur.getString(4);
			item.wordCount = cur.getInt(3);
			item.chapterCount = cur.getInt(5);
			item.status = cur.getInt(6);
			item.score = cur.getInt(7);
			item.rating = cur.getFloat(8);
			chapterList.add(item);
		}
		cur.close();

		bs.close();

		return chapterList;
	}

	/**
	 * Restore state from said bundle
	 */
	public ChapterListManager restoreState(final Bundle state) {
		// A null bundle leaves every field as it was. A missing serialized bookinfo is looked up
		// in the bookshelf store, and chapters are queried only when the constructor received
		// null.
		if (state != null) {
			bookId = state.getString("bookid");
			bookInfo = (BookInfo) state.getSerializable("bookinfo");
			if (bookInfo == null) {
				bookInfo = queryBookInfo(bookId);
			}

			feeType = state.getInt("feetype");
			chapterId = state.getString("chapterid");
			isEnd = state.getBoolean("isend", false);
			whereCome = state.getString("wherecome"); // 从哪来
			if (chapters == null) {
				chapters = queryChapters(bookId);
			}
		}
		return this;
	}

	/**
	 * Stores both list views and returns this for chaining; setupAdapter hides whichever one the
	 * fee type does not use.
	 */
	public ChapterListManager setViews(ExpandableListView expandableList,
			FocusRequestingListView chapterListView) {
		this.expandableList = expandableList;
		this.chapterListView = chapterListView;
		return this;
	}

	/**
	 * Density and inflater are set first because both adapters are constructed with this manager
	 * and can only see values already set.
	 */
	public void setupAdapter() {
		// Ensure density is set
		density = context.getResources().getDisplayMetrics().density;

		this.inflater = LayoutInflater.from(context);

		if (this.feeType == 1) {
			// ----------------------------------------------------------非分卷
			if (this.chapterListView != null) {
				listAdapter = new ChapterAdapter(this);
				this.chapterListView.setAdapter(listAdapter);
				this.chapterListView.setVisibility(View.VISIBLE);
				this.expandableList.setVisibility(View.GONE);
				restoreSelection();
			}
		} else {
			// ----------------------------------------------------------分卷
			if (this.expandableList != null) {
				expandableAdapter = new ChapterListAdapter(this);
				this.expandableList.setAdapter(expandableAdapter);
				this.expandableList.setGroupIndicator(null);
				this.expandableList.setVisibility(View.VISIBLE);
				this.chapterListView.setVisibility(View.GONE);
				restoreExpandableSelection();
			}
		}
		// Recorded after the list is shown, as the baseline that openReader compares against.
		this.chapterCount = countDownloadedChapters(bookId);
	}

	/**
	 * Expand a chapter group to see all children under it. Also, the group is
	 * marked expanded in the adapter.
	 * 
	 * @param groupPosition
	 *            group index, ranges from 0 to groupCount - 1
	 */
	public void expandChapterGroup(int groupPosition) {
		// Only expandableList is checked, so expandableAdapter must already exist whenever that
		// view is set.
		if (expandableList != null) {
			expandableList.expandGroup(groupPosition);
			expandableAdapter.setGroupExpanded(groupPosition, true);
		}
	}

	public void startDownload(final String order) {
		// Without a bookId nothing is launched. BookDownLoad gets the book id, the order ("all" or
		// a position), the BookInfo, hidecanval true and the pending chapter id.
		if (bookId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putString("packorder", order);
			bundle.putSerializable("bookinfo", bookInfo);
			bundle.putBoolean("hidecanval", true);
			bundle.putString("chapterid", pendingChapterId);
			Intent service = new Intent();
			service.putExtras(bundle);
			service.setClass(context, BookDownLoad.class);
			context.startActivity(service);
		}
	}

	public void setChapterFromResult(final boolean result) {
		// Only a successful result with a pending id changes chapterId, so the next restore
		// selects the downloaded chapter.
		if (result) {
			if (pendingChapterId != null) {
				this.chapterId = pendingChapterId;
			}
		}
	}

	public void refreshData() {
		// Unlike refresh, this re-reads chapters from the store before reloading; the grouped
		// adapter takes priority when both exist.
		if (this.clickedIndex != -1) {
			if (this.expandableAdapter != null) {
				this.chapters = queryChapters(bookId);
				this.expandableAdapter.reload();
				restoreExpandableSelection();
			} else if (this.listAdapter != null) {
				this.chapters = queryChapters(bookId);
				this.listAdapter.reload();
				restoreSelection();
			}
		}
	}

	public void refresh() {
		// Reloads the adapter for the current fee type without re-querying the chapter table.
		if (feeType == 1) {
			if (listAdapter != null) {
				listAdapter.reload();
			}
		} else if (expandableAdapter != null) {
			expandableAdapter.reload();
		}
	}
}
