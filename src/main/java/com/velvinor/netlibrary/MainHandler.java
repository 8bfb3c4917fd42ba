/*
 * Runs the activity's replies and actions by dispatching on msg.what. List replies for tabs 1, 3,
 * 4 and 5 are parsed, cached and shown. Book actions look up a book by the id string in obj and
 * call back into the activity. Codes without a case are read as download progress for the record
 * numbered msg.what. For network replies, arg1 == 1 marks success and obj holds the raw response
 * bytes.
 */
package com.velvinor.netlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.sunshinereader.logo.Ranking;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.AccountInfoResponse;
import com.velvinor.user.ActionCodes;
import com.velvinor.user.DialogUtil;
import com.velvinor.user.UserSettings;
import com.umeng.api.a.l;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1: // list for tab 1 loaded
                // Any arg1 other than 1 shows the edit layout; a success with a null obj does
                // nothing.
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        String jsonString = new String((byte[]) msg.obj);
                        BookInfo2[] books = ServerApi.parseResourceList(jsonString);
                        // The raw JSON is cached only when it parses, so a bad reply keeps the
                        // previous cache.
                        if (books != null)
                            activity.lastListCache.setValue(jsonString);
                        // The list is shown only while tab 1 is still selected; a reply for a tab
                        // the user has left only refreshes that tab's cache.
                        if (activity.currentTab == 1) {
                            activity.bookArray = books;
                            activity.showBooks(activity.bookArray);
                            // Since && binds tighter than ||, this reads as (array non-null and
                            // empty) or adapter empty, so a null array with an empty adapter also
                            // shows the empty view.
                            if (activity.bookArray != null && activity.bookArray.length == 0 || activity.adapter.getCount() == 0)
                                activity.updateEmptyView();
                            else
                                activity.showMessage("");
                            // Once a list is shown, the four BookCityHelper flags are reset to an
                            // empty string.
                            BookCityHelper.getInstance().isNewPref.setValue("");
                            BookCityHelper.getInstance().isNew0Pref.setValue("");
                            BookCityHelper.getInstance().isNew1Pref.setValue("");
                            BookCityHelper.getInstance().isNew2Pref.setValue("");
                        }
                    }
                } else {
                    activity.showEditLayout();
                }
                break;

            case -10: // list for tab 3 loaded
                // Same flow as -1, but the JSON goes to recommendationCache and the list is shown
                // only while tab 3 is current.
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        String jsonString = new String((byte[]) msg.obj);
                        BookInfo2[] books = ServerApi.parseResourceList(jsonString);
                        if (books != null)
                            activity.recommendationCache.setValue(jsonString);
                        if (activity.currentTab == 3) {
                            activity.bookArray = books;
                            activity.showBooks(activity.bookArray);
                            if (activity.bookArray != null && activity.bookArray.length == 0 || activity.adapter.getCount() == 0)
                                activity.updateEmptyView();
                            else
                                activity.showMessage("");
                            BookCityHelper.getInstance().isNewPref.setValue("");
                            BookCityHelper.getInstance().isNew0Pref.setValue("");
                            BookCityHelper.getInstance().isNew1Pref.setValue("");
                            BookCityHelper.getInstance().isNew2Pref.setValue("");
                        }
                    }
                } else {
                    activity.showEditLayout();
                }
                break;

            case -11: // list for tab 4 loaded
                // Same flow as -1, but the JSON goes to shareCache and the list is shown only
                // while tab 4 is current.
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        String jsonString = new String((byte[]) msg.obj);
                        BookInfo2[] books = ServerApi.parseResourceList(jsonString);
                        if (books != null)
                            activity.shareCache.setValue(jsonString);
                        if (activity.currentTab == 4) {
                            activity.bookArray = books;
                            activity.showBooks(activity.bookArray);
                            if (activity.bookArray != null && activity.bookArray.length == 0 || activity.adapter.getCount() == 0)
                                activity.updateEmptyView();
                            else
                                activity.showMessage("");
                            BookCityHelper.getInstance().isNewPref.setValue("");
                            BookCityHelper.getInstance().isNew0Pref.setValue("");
                            BookCityHelper.getInstance().isNew1Pref.setValue("");
                            BookCityHelper.getInstance().isNew2Pref.setValue("");
                        }
                    }
                } else {
                    activity.showEditLayout();
                }
                break;

            case -15: // list for tab 5 loaded
                // Same flow as -1, but the JSON goes to allListCache and the list is shown only
                // while tab 5 is current.
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        String jsonString = new String((byte[]) msg.obj);
                        BookInfo2[] books = ServerApi.parseResourceList(jsonString);
                        if (books != null)
                            activity.allListCache.setValue(jsonString);
                        if (activity.currentTab == 5) {
                            activity.bookArray = books;
                            activity.showBooks(activity.bookArray);
                            if (activity.bookArray != null && activity.bookArray.length == 0 || activity.adapter.getCount() == 0)
                                activity.updateEmptyView();
                            else
                                activity.showMessage("");
                            BookCityHelper.getInstance().isNewPref.setValue("");
                            BookCityHelper.getInstance().isNew0Pref.setValue("");
                            BookCityHelper.getInstance().isNew1Pref.setValue("");
                            BookCityHelper.getInstance().isNew2Pref.setValue("");
                        }
                    }
                } else {
                    activity.showEditLayout();
                }
                break;

            // obj carries the string passed to findBookById.
            case -14: // book clicked
                activity.onBookClicked(activity.findBookById((String) msg.obj));
                break;

            case -7: // book deleted
                // Posted by DeleteConfirmListener's first choice.
                activity.deleteBook(activity.findBookById((String) msg.obj));
                break;

            case -13:
                // -13 and -12 build the same text from the book's name and pass it to l.a with a
                // null third argument. -12 also clears pendingBookId first. Both read the name
                // directly, so findBookById must return a book.
                BookInfo2 fb = activity.findBookById((String) msg.obj);
                String content = "《" + fb.name + "》很不错，推荐给大家。@示例书城官方微博 @example_reader  ";
                l.a(activity, content, null);
                break;

            case -12:
                activity.pendingBookId = null;
                BookInfo2 fvb = activity.findBookById((String) msg.obj);
                String content2 = "《" + fvb.name + "》很不错，推荐给大家。@示例书城官方微博 @example_reader  ";
                l.a(activity, content2, null);

                break;

            // Clears pendingBookId and calls downloadBook with the book found by key.
            case -9:
                activity.pendingBookId = null;
                BookInfo2 confirmDeleteBook = activity.findBookById((String) msg.obj);
                activity.downloadBook(confirmDeleteBook);
                break;

            case -8:
                // A reply for pendingBook. The toast shows the parsed bookName text, and only rank
                // 1 removes pendingBook from both the adapter and bookVector, keeping the two in
                // step. If that leaves no rows, the empty view is shown.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String jsonResult = new String((byte[]) msg.obj);
                    Ranking result = ServerApi.parseTagResult(jsonResult);
                    if (result != null) {
                        Toast.makeText(activity, result.bookName, Toast.LENGTH_SHORT).show();
                        if (result.rank == 1) {
                            activity.adapter.removeItem(activity.pendingBook.id);
                            activity.bookVector.remove(activity.pendingBook);
                            if (activity.adapter.getCount() == 0)
                                activity.updateEmptyView();
                        }
                    } else {
                        Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();

                // Reached on every path of -8, so DialogUtil.progressDialog must already be set
                // before the request that leads here.
                DialogUtil.progressDialog.dismiss();
                break;

            case -4: // activation check result
                // A parse failure shows the retry prompt. A parse success goes to tab 1 only when
                // UserSettings reports activation. A failed request changes nothing.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String jsonResult = new String((byte[]) msg.obj);
                    AccountInfoResponse resp = new AccountInfoResponse();
                    if (resp.parseJson(jsonResult)) {
                        if (UserSettings.isActivated()) {
                            activity.switchTab(1);
                        } else
                            activity.showActivationPrompt();
                    } else
                        activity.showRetryPrompt();
                }
                break;

            case -6:
                if (msg.arg1 == 1 && msg.obj != null) {
                    String jsonString = new String((byte[]) msg.obj);
                    MainActivity.showResultStatic(activity, ServerApi.parseInfoResult(jsonString));
                } else
                    activity.infoDialog.setMessage("获取失败,请稍候重试");
                break;

            // Posted by DeleteConfirmListener's second choice ("详细信息").
            case -2:
                BookInfo2 book2 = activity.findBookById((String) msg.obj);
                // Details are shown first, then the view switches to tab 2.
                activity.showBookInfo(book2);
                activity.switchTab(2);
                break;

            case -3:
                if (msg.obj != null) {
                    activity.showMessage((String) msg.obj);
                }
                break;

            // Codes without a case land here, while -5 and -16 below are still matched by their
            // own labels, since label order does not matter. msg.what is the record number for
            // getRecordPath. updateStatus finds rows by id, so the row must carry that path as its
            // id.
            default: // download progress, keyed by record
                String filePath = null;
                if (msg.arg1 == 1) {
                    // arg1 == 1 means finished; the row is marked 100% only when
                    // openIfDownloadedStatic returns true.
                    filePath = activity.getRecordPath(msg.what);
                    if (MainActivity.openIfDownloadedStatic(activity, msg.what)) {
                        activity.adapter.updateStatus(filePath, "已下载", 100);
                    }
                } else if (msg.arg1 == 0) {
                    filePath = activity.getRecordPath(msg.what);
                    // arg1 == 0 means obj is {done, total}. Multiplying by 100L keeps large files
                    // from overflowing int: 512000 of 2048000 gives 51200000 / 2048000 = 25. A
                    // total of 0 or less skips the update.
                    int[] status = (int[]) msg.obj;
                    if (status != null && status.length == 2) {
                        if (status[1] > 0) {
                            long a = status[0] * 100L;
                            long b = a / status[1];
                            activity.adapter.updateStatus(filePath, "下载中", (int) b);
                        }
                    }
                } else {
                    // Any other arg1 marks the row paused; -1 leaves its last percentage in place.
                    filePath = activity.getRecordPath(msg.what);
                    activity.adapter.updateStatus(filePath, "已暂停", -1);
                }

                break;

            case -5:
                // The request carries -4 as the code for its reply, the code handled by the
                // activation case above.
                activity.netTask.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(0x20, null), -4);
                break;
            case -16:
                // currentBook is set before SelectDownLoadPath opens with request code 0, the same
                // launch PickPathDialogListener makes.
                activity.currentBook = activity.findBookById((String) msg.obj);
                Intent intent = new Intent();
                intent.setClass(activity, SelectDownLoadPath.class);
                activity.startActivityForResult(intent, 0);
                break;
        }

    }
}
