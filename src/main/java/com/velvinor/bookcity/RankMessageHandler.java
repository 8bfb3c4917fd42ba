/*
 * Applies rank-screen results on the handler's thread, switching on the message code. Codes 2 and
 * 3 carry reply bytes with arg1 set to 1 on success: category data goes to handleCategoryData and
 * rank lists go to parseRankList. A failed or empty reply clears loading and calls onLoadFailed.
 * Code 9 refreshes with the count sent by DelayedRefreshThread, and codes 10 and 11 open the book
 * at index arg1 or show its menu. Every exception is caught and printed, so a bad message is
 * dropped.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.ServerApi;

class RankMessageHandler extends Handler {
	final ClassificationRank rank;

	RankMessageHandler(ClassificationRank rank) {
		this.rank = rank;
	}

	public void handleMessage(Message msg) {
		try {
			boolean ret;
			switch (msg.what) {
			case 2:
				if (msg.arg1 != 1 || msg.obj == null) {
					rank.loading = false;
					rank.onLoadFailed();
					break;
				}

				rank.handleCategoryData((byte[]) msg.obj);
				rank.loading = false;
				break;
			case 3:
				if (msg.arg1 != 1 || msg.obj == null) {
					rank.loading = false;
					rank.onLoadFailed();
					break;	
				}

				ret = rank
						.parseRankList((byte[]) msg.obj);
				// A pending tab name is resolved only once rank data exists; its index is stored
				// in the preference for the current store, and then the name is cleared.
				if (!ClassificationRank.pendingTab.equals("") && rank.rankData != null) {
					rank.tabIndex = rank.findTabIndex();
					if (ServerApi.bookStore.equals("net"))
						rank.netRankStore.setValue(Integer.valueOf(rank.tabIndex).toString());
					else
						rank.traditionRankStore.setValue(Integer.valueOf(rank.tabIndex).toString());
					ClassificationRank.pendingTab = "";
				}
				// Only a list that parsed successfully is cached, in the static traditionData or
				// netData field chosen by bookStoreType.
				if (ret) {
					if (rank.bookStoreType != null
							&& rank.bookStoreType.equals("tradition"))
						ClassificationRank.traditionData = (byte[]) msg.obj;
					else if (rank.bookStoreType != null
							&& rank.bookStoreType.equals("net"))
						ClassificationRank.netData = (byte[]) msg.obj;	
				}

				break;
			case 9:
				rank.requestHelper.cancelAll();
				rank.refresh(msg.arg1);
				break;
			case 10:
				rank.selectedBook = (BookInfo) rank.books.elementAt(msg.arg1);
				rank.openSelectedBook();
				break;
			case 11:
				BookInfo bi = (BookInfo) rank.books.elementAt(msg.arg1);
				rank.showBookMenu(bi.bookId, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
