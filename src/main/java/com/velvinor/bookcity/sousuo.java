/*
 * Runs a book search screen. Before any search it shows a cloud of keyword tags; a typed or tapped
 * keyword sends a paged request to the book server, and the replies fill a result list. Searches
 * reach doSearch from the search button, the Enter or search key, a tag tap, or a timer when the
 * launching intent carries a "key" extra. doSearch resets paging and calls loadPage, and
 * SearchHandler parses each reply into resultBooks and the adapter and updates the list footer.
 * Scrolling to the end asks loadPage for the next page, while the loading flag keeps one request
 * in flight. The tags are two groups of ten TextViews placed at random grid positions with random
 * colours, and refreshTagCloud alternates between the two groups.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.pushservice.client.PushConfig;
import com.velvinor.b.SimDispatcher;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class sousuo extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * hintLayout and bottomLayout are handed to BookCityHelper.applyBackground on every resume.
     */
    FrameLayout hintLayout;
    FrameLayout bottomLayout;
    /**
     * Receives the result list's touches through onTouch. Every gesture callback below returns
     * false, so the detector never consumes a touch and the list scrolls and clicks as usual.
     */
    GestureDetector gestureDetector;
    /**
     * tagView1 to tagView10 form the first tag group, which uses keywordsFirst, colorOrderA and
     * the first coordinate arrays. tagView11 to tagView20 form the second group, which uses the
     * matching second or B fields.
     */
    TextView tagView1;
    TextView tagView2;
    TextView tagView3;
    TextView tagView4;
    TextView tagView5;
    TextView tagView6;
    TextView tagView7;
    TextView tagView8;
    TextView tagView9;
    TextView tagView10;
    TextView tagView11;
    TextView tagView12;
    TextView tagView13;
    TextView tagView14;
    TextView tagView15;
    TextView tagView16;
    TextView tagView17;
    TextView tagView18;
    TextView tagView19;
    TextView tagView20;
    /**
     * Rows stay index-aligned with resultBooks because addResult appends to both. Row buttons post
     * to handler with the row index in arg1, and that index is then looked up in resultBooks.
     */
    BookCityListAdapter adapter;
    private Context appContext;
    /**
     * Permutations of 0..9 that pick a grid column and a grid row for each first-group tag: tag k
     * sits at firstX[randomIndexX.get(k)], firstY[randomIndexY.get(k)]. animateOutFirst reads them
     * again later, so they must keep the values from the last layoutTagsFirst.
     */
    private ArrayList randomIndexX;
    private ArrayList randomIndexY;
    /**
     * Holds keyword indices rather than sizes. It is a permutation of 0..14, and its first ten
     * entries pick the keyword of each tag, so a group shows ten distinct keywords out of fifteen.
     * sizeIndicesB does the same for the second group.
     */
    private ArrayList sizeIndicesA;
    private ArrayList sizeIndicesB;
    /**
     * Permutation of 0..9 indexed by tag slot. The value picks that slot's background drawable,
     * its base text size and its colour on release; tintOnTouch also reads the mirrored slot while
     * the tag is pressed.
     */
    private ArrayList colorOrderA;
    private ArrayList colorOrderB;
    /**
     * Second-group counterparts of randomIndexX and randomIndexY; animateOutSecond reads them.
     */
    private ArrayList randomIndexX2;
    private ArrayList randomIndexY2;
    /**
     * Stays null until layoutTagsFirst looks it up, so hideTagCloud and showTagCloud do nothing
     * before the first tag layout.
     */
    FrameLayout tagLayout;
    /**
     * One tenth of the tag area after 10 px is taken off. For example, a 490 px wide area gives
     * (490-10)/10 = 48 px columns.
     */
    private int cellWidth;
    private int cellHeight;
    ListView resultList;
    Button searchButton;
    EditText searchInput;
    /**
     * Value of the "key" extra. When it is present, a search for it starts 500 ms after onCreate.
     */
    String initialKeyword;
    /**
     * The query as actually sent. It is kept between pages, so later pages repeat this query even
     * if the field has been edited since.
     */
    String searchText;
    /**
     * Created only when an initial keyword is present; onDestroy cancels it if it exists.
     */
    Timer timer;
    NetRequestQueue netLoader;
    /**
     * One BookInfo per adapter row, in row order. Messages 10 and 11 and openBookInfo index into
     * it by position.
     */
    Vector resultBooks;
    /**
     * Set when loadPage sends a request and cleared by SearchHandler on the reply. While it is
     * true, doSearch does nothing and loadPage sends nothing.
     */
    boolean loading;
    View footerView;
    Button retryButton;
    TextView titleView;
    ProgressBar progressBar;
    TextView statusText;
    /**
     * Zero-based page of the most recent request. Retry reloads it and reaching the end of the
     * list asks for the next one.
     */
    int currentPage = 0;
    /**
     * Page count reported by the last parsed reply. Zero means no count is known yet, and loadPage
     * then lets any page through.
     */
    int pageCount = 0;
    /**
     * Chooses between a separate screen and a dialog for the device info; it starts false.
     */
    boolean debugMode = false;
    /**
     * When true, loadPage refuses every page. doSearch sets it back to false for each new query.
     */
    boolean noMoreResults = false;
    /**
     * Search mode from the "mode" extra (default 0); it is passed unchanged to the request
     * builder.
     */
    int searchMode = 0;
    // Codes typed into the search box that open the hidden info screens
    String deviceInfoCode = "493837";
    String debugToggleCode = "01230123";
    String versionInfoCode = "493663";
    /**
     * Text colours for the first group while pressed or released, indexed through colorOrderA.
     * secondaryColors plays the same role for the second group. Each array has ten entries,
     * matching the 0..9 range of the permutations.
     */
    private String[] primaryColors = {"#FF69B4", "#7B68EE", "#1E90FF", "#00FFFF", "#00FA9A", "#FFD700", "#FF4500", "#696969", "#DC143C", "#B8860B"};
    private String[] secondaryColors = {"#8B008B", "#4169E1", "#5F9EA0", "#2F4F4F", "#2E8B57", "#FF8C00", "#8B0000", "#00BFFF", "#00FFFF", "#7FFF00"};
    /**
     * Ten backgrounds indexed by a colorOrderA or colorOrderB value, so each slot in a group gets
     * a different entry of this array.
     */
    private int[] tagBackgrounds = {R.drawable.write_tag_blue, R.drawable.write_tag_green, R.drawable.write_tag_orange, R.drawable.write_tag_purple, R.drawable.write_tag_red, R.drawable.write_tag_blue, R.drawable.write_tag_green, R.drawable.write_tag_orange, R.drawable.write_tag_purple, R.drawable.write_tag_red};
    /**
     * Fifteen default keywords per group. onCreate may replace the first ten entries of each from
     * the stored keyword option; entries 10 to 14 always keep these defaults.
     */
    private String[] keywordsFirst = {"穿越", "唐家三少", "同居", "总裁", "妈咪", "后宫", "仙逆", "辰东", "欲望", "凡人修仙传", "修真", "宝宝", "狂少", "校花", "吞噬星空"};
    private String[] keywordsSecond = {"盘龙", "我吃西红柿", "极品", "重生", "都市", "异界", "丫头", "黑道", "美女", "斗罗大陆", "天珠变", "神墓", "异世", "风流", "近身保镖"};
    /**
     * Stored keyword string, keyed by the user name read when the activity object is constructed.
     * The empty default leaves the built-in keywords in place.
     */
    StringOption keywordOption = new StringOption("bookcity_" + UserSettings.getUserName(), "keywords", "");
    /**
     * Grid coordinates in pixels written by assignPositions: ten x values and ten y values per
     * group.
     */
    private int[] firstX = new int[10];
    private int[] firstY = new int[10];
    private int[] secondX = new int[10];
    private int[] secondY = new int[10];
    /**
     * Counts calls to refreshTagCloud; its value picks which group is laid out next.
     */
    private int animStep = 0;
    /**
     * Measured once in layoutTagsFirst. The halves are the centre point used to compute animation
     * pivots.
     */
    private int areaHeight = 0;
    private int areaWidth = 0;
    private int halfWidth = 0;
    private int halfHeight = 0;
    boolean busy = false;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Messages from the Timer thread and the adapter therefore run there and can
     * touch views.
     */
    Handler handler = new SearchMessageHandler();
    /**
     * Written by message 10 just before openDownload reads it.
     */
    BookInfo selectedBook = null;
    /**
     * Makes sure SearchStartThread runs once per activity instance, even though onStart runs on
     * every return to the screen.
     */
    boolean firstStart = true;
    /**
     * Given to NetRequestQueue in onCreate; it receives every search reply.
     */
    Handler netHandler = new SearchHandler();

    /**
     * position counts the footer row too; openBookInfo ignores any position past the end of
     * resultBooks.
     */
    private class SearchItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            openBookInfo(position);
        }
    }

    /**
     * Started once from onStart. It draws the first tag group on the UI thread after a delay,
     * because layoutTagsFirst measures the tag area and needs a laid-out size.
     */
    private class SearchStartThread extends Thread {
        @Override
        public void run() {
            // Give the tag area time to be laid out before measuring it
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTagCloud();
                }
            });
        }
    }

    /**
     * Checks only when scrolling stops, not on every scroll frame, so one fling produces at most
     * one next-page request.
     */
    private class SearchScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadMoreIfAtEnd();
            }
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable text) {
            // 8 is View.GONE. A field that is empty after trimming, while results are showing,
            // returns the screen to the tag cloud. The adapter is cleared here but resultBooks
            // keeps its entries until the next doSearch.
            if (text.toString().trim().length() < 1 && 8 != resultList.getVisibility()) {
                resultList.setVisibility(View.GONE);
                adapter.clear();
                hideFooter();
                showTagCloud();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class SearchButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doSearch();
        }
    }

    /**
     * loadPage sets currentPage when it sends a request, so after a failure this asks for the same
     * page again.
     */
    private class RetryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadPage(currentPage);
        }
    }

    private class SearchEnterKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 66 is KEYCODE_ENTER. Only the up event searches, so one press searches once.
            // Returning false lets the field handle the key as well.
            if (keyCode != 66 || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            doSearch();
            return false;
        }
    }

    /**
     * Tapping the field resets the screen. In the first branch, setText("") runs SearchTextWatcher
     * while the list is still visible, so the watcher also clears the adapter, hides the footer
     * and shows the tags. In the second branch the list is already gone, the watcher does nothing,
     * and the adapter is cleared here instead.
     */
    private class SearchResetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (8 != resultList.getVisibility()) {
                searchInput.setText("");
                resultList.setVisibility(View.GONE);
                showTagCloud();
                return;
            }
            resultList.setVisibility(View.GONE);
            adapter.clear();
            showTagCloud();
            searchInput.setText("");
        }
    }

    /**
     * Like each of the four header listeners below it, this only closes the search screen;
     * onCreate attaches them to the header buttons.
     */
    private class SearchRankTabListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class SearchHomeTabListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OpenShujiaTab2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OpenShujiaTab3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OpenShujiaTab4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // Receives the results of the search requests
    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // NetRequestQueue delivers the reply bytes in obj and arg1 1 on success. Missing bytes
            // count as a network error.
            byte[] reply = (byte[]) msg.obj;
            boolean hasError = msg.arg1 != 1;
            // loading is cleared before anything else, so after a failed or empty reply the retry
            // button or a new search can send again.
            loading = false;
            if (!hasError && reply != null) {
                parseResult(reply);
                // The check covers the whole adapter, so an empty later page after earlier results
                // shows no empty-result message.
                if (adapter.isEmpty()) {
                    showEmptyResult();
                }
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Attached to the go_bookshelf image button; it closes the screen.
     */
    private class CloseSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Runs on the Timer's own thread. Posting message 35 moves the search onto handler's thread,
     * because doSearch touches views.
     */
    private class SearchDelayTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(35);
        }
    }

    private class SearchMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The adapter's row buttons post 10 (download the book) and 11 (read the book on the
            // shelf) with the row in arg1. 35 comes from SearchDelayTask.
            switch (msg.what) {
                case 10:
                    // selectedBook must be set before openDownload, which reads it.
                    selectedBook = (BookInfo) resultBooks.elementAt(msg.arg1);
                    openDownload();
                    return;
                case 11:
                    // The row's bookId is used as the bookid key of the bookshelf query; no
                    // tocTitle is passed.
                    openLocalBook(((BookInfo) resultBooks.elementAt(msg.arg1)).bookId, null);
                    return;
                case 35:
                    doSearch();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Both dismiss listeners do nothing. AlertDialog closes itself after a button click, so the
     * cancel button just closes the dialog.
     */
    private class DismissDialogListenerB implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private class DismissDialogListenerA implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * TabTouchListener0 to 9 serve tagView11 to tagView20 with group 1, which selects the
     * secondary colours. Returning false lets the click listener still receive the tap.
     */
    private class TabTouchListener0 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 0, 1);
            return false;
        }
    }

    private class TabTouchListener1 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 1, 1);
            return false;
        }
    }

    private class TabTouchListener2 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 2, 1);
            return false;
        }
    }

    private class TabTouchListener3 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 3, 1);
            return false;
        }
    }

    private class TabTouchListener4 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 4, 1);
            return false;
        }
    }

    private class TabTouchListener5 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 5, 1);
            return false;
        }
    }

    private class TabTouchListener6 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 6, 1);
            return false;
        }
    }

    private class TabTouchListener7 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 7, 1);
            return false;
        }
    }

    private class TabTouchListener8 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 8, 1);
            return false;
        }
    }

    private class TabTouchListener9 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 9, 1);
            return false;
        }
    }

    /**
     * All the tag click listeners, these ten and SearchTabClickListener1 to 10, do the same thing:
     * the tag's text becomes the query.
     */
    private class TabClickListener0 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener3 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener4 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener5 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener6 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener7 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener8 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class TabClickListener9 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener3 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener4 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener5 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener6 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener7 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener8 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener9 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    private class SearchTabClickListener10 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyKeyword((TextView) v);
        }
    }

    /**
     * SearchTabTouchListener1 to 10 serve tagView1 to tagView10 with slots 0..9 and group 0, which
     * selects the primary colours.
     */
    private class SearchTabTouchListener1 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 0, 0);
            return false;
        }
    }

    private class SearchTabTouchListener2 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 1, 0);
            return false;
        }
    }

    private class SearchTabTouchListener3 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 2, 0);
            return false;
        }
    }

    private class SearchTabTouchListener4 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 3, 0);
            return false;
        }
    }

    private class SearchTabTouchListener5 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 4, 0);
            return false;
        }
    }

    private class SearchTabTouchListener6 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 5, 0);
            return false;
        }
    }

    private class SearchTabTouchListener7 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 6, 0);
            return false;
        }
    }

    private class SearchTabTouchListener8 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 7, 0);
            return false;
        }
    }

    private class SearchTabTouchListener9 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 8, 0);
            return false;
        }
    }

    private class SearchTabTouchListener10 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tintOnTouch((TextView) v, event, 9, 0);
            return false;
        }
    }

    /**
     * Builds the 300 ms exit effect: the tag grows to 2.5 times its size while fading from opaque
     * to transparent. Type 2 is RELATIVE_TO_PARENT, so px and py are fractions of the tag area's
     * size. Callers pass the tag's offset from the centre divided by half the area: a tag at x 48
     * in a 490 px area gives (245-48)/245 ≈ 0.80.
     */
    private AnimationSet createTagAnimation(float px, float py) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, 2, px, 2, py);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300L);
        return animationSet;
    }

    /**
     * selectedBook must be set first; message 10 sets it just before this call.
     */
    final void openDownload() {
        Bundle bundle = new Bundle();
        bundle.putString("bookid", this.selectedBook.bookId);
        // feeType 1 sends packorder "all"; any other fee type sends "0".
        bundle.putString("packorder", this.selectedBook.feeType == 1 ? "all" : "0");
        bundle.putSerializable("bookinfo", this.selectedBook);
        bundle.putBoolean("hidecanval", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, BookDownLoad.class);
        startActivity(intent);
    }

    void loadPage(int page) {
        // Pages are requested only while noMoreResults is false and either no page count is known
        // yet or the page exists. With pageCount 3, pages 0 to 2 pass, and the request for page 3
        // made from the last page is dropped.
        if (!this.noMoreResults && (this.pageCount <= 0 || page <= this.pageCount - 1)) {
            // The footer shows loading before the in-flight check, so a call while a request is
            // pending only redraws the footer and sends nothing.
            showLoading();
            if (!this.loading) {
                // currentPage changes when the request is sent, not when the reply arrives, so
                // RetryClick repeats the failed page.
                this.currentPage = page;
                this.loading = true;
                this.titleView.setText("搜索结果");
                // Requests 30 results per zero-based page, with the current mode and the query
                // saved in searchText.
                this.netLoader.sendBytesRequest("http://sz.books.example/mobile/singlebook/android/3.1",
                        ServerApi.buildBookSearchRequest(page, 30, this.searchMode, 0, this.searchText), 2);
            }
        }
    }

    /**
     * Fills firstX/firstY when the flag is true, otherwise secondX/secondY. offsetX and offsetY
     * shift the whole grid by a random offset.
     */
    private void assignPositions(int offsetX, int offsetY, Boolean useFirst) {
        for (int i3 = 0; i3 < 10; i3++) {
            // Indices 8 and 9 reuse column 7's x, so grid indices 7, 8 and 9 share one column. For
            // example, with cellWidth 48 and offsetX 5, x runs 5, 53, … 341 and then stays at 341
            // for indices 8 and 9.
            if (i3 == 9 || i3 == 8) {
                if (useFirst.booleanValue()) {
                    this.firstX[i3] = (this.cellWidth * 7) + offsetX;
                } else {
                    this.secondX[i3] = (this.cellWidth * 7) + offsetX;
                }
            } else if (useFirst.booleanValue()) {
                this.firstX[i3] = (this.cellWidth * i3) + offsetX;
            } else {
                this.secondX[i3] = (this.cellWidth * i3) + offsetX;
            }
            // Row 0 sits 10 px below the offset and the other rows sit at cellHeight*i. With
            // cellHeight 60 and offsetY 5 this gives y values 15, 65, 125, … 545.
            if (i3 == 0) {
                if (useFirst.booleanValue()) {
                    this.firstY[i3] = offsetY + 10;
                } else {
                    this.secondY[i3] = offsetY + 10;
                }
            } else if (useFirst.booleanValue()) {
                this.firstY[i3] = (this.cellHeight * i3) + offsetY;
            } else {
                this.secondY[i3] = (this.cellHeight * i3) + offsetY;
            }
        }
    }

    /**
     * Creates both groups of ten tags and wires their listeners. The first group gets slots 0..9
     * with group 0, the second gets slots 0..9 with group 1. The views use the application context
     * and are not added to any layout until styleTag runs.
     */
    private void initTagViews(Context context) {
        this.tagView1 = new TextView(context);
        this.tagView1.setOnTouchListener(new SearchTabTouchListener1());
        this.tagView1.setOnClickListener(new SearchTabClickListener1());
        this.tagView2 = new TextView(context);
        this.tagView2.setOnTouchListener(new SearchTabTouchListener2());
        this.tagView2.setOnClickListener(new SearchTabClickListener2());
        this.tagView3 = new TextView(context);
        this.tagView3.setOnTouchListener(new SearchTabTouchListener3());
        this.tagView3.setOnClickListener(new SearchTabClickListener3());
        this.tagView4 = new TextView(context);
        this.tagView4.setOnTouchListener(new SearchTabTouchListener4());
        this.tagView4.setOnClickListener(new SearchTabClickListener4());
        this.tagView5 = new TextView(context);
        this.tagView5.setOnTouchListener(new SearchTabTouchListener5());
        this.tagView5.setOnClickListener(new SearchTabClickListener5());
        this.tagView6 = new TextView(context);
        this.tagView6.setOnTouchListener(new SearchTabTouchListener6());
        this.tagView6.setOnClickListener(new SearchTabClickListener6());
        this.tagView7 = new TextView(context);
        this.tagView7.setOnTouchListener(new SearchTabTouchListener7());
        this.tagView7.setOnClickListener(new SearchTabClickListener7());
        this.tagView8 = new TextView(context);
        this.tagView8.setOnTouchListener(new SearchTabTouchListener8());
        this.tagView8.setOnClickListener(new SearchTabClickListener8());
        this.tagView9 = new TextView(context);
        this.tagView9.setOnTouchListener(new SearchTabTouchListener9());
        this.tagView9.setOnClickListener(new SearchTabClickListener9());
        this.tagView10 = new TextView(context);
        this.tagView10.setOnTouchListener(new SearchTabTouchListener10());
        this.tagView10.setOnClickListener(new SearchTabClickListener10());
        this.tagView11 = new TextView(context);
        this.tagView11.setOnTouchListener(new TabTouchListener0());
        this.tagView11.setOnClickListener(new TabClickListener0());
        this.tagView12 = new TextView(context);
        this.tagView12.setOnTouchListener(new TabTouchListener1());
        this.tagView12.setOnClickListener(new TabClickListener1());
        this.tagView13 = new TextView(context);
        this.tagView13.setOnTouchListener(new TabTouchListener2());
        this.tagView13.setOnClickListener(new TabClickListener2());
        this.tagView14 = new TextView(context);
        this.tagView14.setOnTouchListener(new TabTouchListener3());
        this.tagView14.setOnClickListener(new TabClickListener3());
        this.tagView15 = new TextView(context);
        this.tagView15.setOnTouchListener(new TabTouchListener4());
        this.tagView15.setOnClickListener(new TabClickListener4());
        this.tagView16 = new TextView(context);
        this.tagView16.setOnTouchListener(new TabTouchListener5());
        this.tagView16.setOnClickListener(new TabClickListener5());
        this.tagView17 = new TextView(context);
        this.tagView17.setOnTouchListener(new TabTouchListener6());
        this.tagView17.setOnClickListener(new TabClickListener6());
        this.tagView18 = new TextView(context);
        this.tagView18.setOnTouchListener(new TabTouchListener7());
        this.tagView18.setOnClickListener(new TabClickListener7());
        this.tagView19 = new TextView(context);
        this.tagView19.setOnTouchListener(new TabTouchListener8());
        this.tagView19.setOnClickListener(new TabClickListener8());
        this.tagView20 = new TextView(context);
        this.tagView20.setOnTouchListener(new TabTouchListener9());
        this.tagView20.setOnClickListener(new TabClickListener9());
    }

    void applyKeyword(TextView textView) {
        // The views switch even when doSearch then ignores the call because a request is still
        // loading.
        this.tagLayout.setVisibility(View.GONE);
        this.resultList.setVisibility(View.VISIBLE);
        this.searchInput.setText(textView.getText());
        doSearch();
    }

    /**
     * Grows the tag from 0.7 to full size over 300 ms around a pivot given as fractions of the
     * parent area, the same centre-offset fractions that createTagAnimation uses.
     */
    private void popIn(TextView textView, float pivotX, float pivotY) {
        Animation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 2, pivotX, 2, pivotY);
        scaleAnimation.setDuration(300L);
        textView.startAnimation(scaleAnimation);
        textView.setVisibility(View.VISIBLE);
    }

    // Swaps the tag colour while it is pressed and restores it on release
    void tintOnTouch(TextView textView, MotionEvent event, int index, int group) {
        if (group == 0) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action leaves the colour as it
            // is. While pressed, the tag takes the colour of the mirrored slot, 9-index. For slot
            // 2 the press colour comes from colorOrderA.get(7) and the release colour from
            // colorOrderA.get(2).
            if (event.getAction() == 0) {
                textView.setTextColor(Color.parseColor(this.primaryColors[((Integer) this.colorOrderA.get(9 - index)).intValue()]));
            } else if (event.getAction() == 1) {
                textView.setTextColor(Color.parseColor(this.primaryColors[((Integer) this.colorOrderA.get(index)).intValue()]));
            }
        } else if (event.getAction() == 0) {
            textView.setTextColor(Color.parseColor(this.secondaryColors[((Integer) this.colorOrderB.get(9 - index)).intValue()]));
        } else if (event.getAction() == 1) {
            textView.setTextColor(Color.parseColor(this.secondaryColors[((Integer) this.colorOrderB.get(index)).intValue()]));
        }
    }

    /**
     * position is {left, top} in pixels. keywordIndex picks the keyword, colorSlot is the tag's
     * slot in the colour order, and group 0 selects the first keyword list.
     */
    private void styleTag(TextView textView, int[] position, int keywordIndex, int colorSlot, int group) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // 51 is Gravity.TOP|LEFT, so the margins act as offsets from the area's top-left corner;
        // -2 is WRAP_CONTENT.
        layoutParams.gravity = 51;
        // A zero coordinate leaves that margin at its default of 0, which gives the same position.
        if (position[0] != 0) {
            layoutParams.leftMargin = position[0];
        }
        if (position[1] != 0) {
            layoutParams.topMargin = position[1];
        }
        if (group == 0) {
            textView.setText(this.keywordsFirst[keywordIndex]);
            // -1 is opaque white, the colour tags have until a touch recolours them.
            textView.setTextColor(-1);
            textView.setSingleLine();
            textView.setBackgroundResource(this.tagBackgrounds[((Integer) this.colorOrderA.get(colorSlot)).intValue()]);
            // The size comes from the slot's permutation value plus 10, clamped to 18..24. Values
            // 0..8 give 18 and value 9 gives 19, so the upper clamp is not reached with
            // ten-element permutations.
            int textSize = ((Integer) this.colorOrderA.get(colorSlot)).intValue() + 10;
            if (textSize < 18) {
                textSize = 18;
            } else if (textSize > 24) {
                textSize = 24;
            }
            textView.setTextSize((float) textSize);
        } else {
            textView.setText(this.keywordsSecond[keywordIndex]);
            textView.setSingleLine();
            textView.setTextColor(-1);
            textView.setBackgroundResource(this.tagBackgrounds[((Integer) this.colorOrderB.get(colorSlot)).intValue()]);
            int textSize = ((Integer) this.colorOrderB.get(colorSlot)).intValue() + 10;
            if (textSize < 18) {
                textSize = 18;
            } else if (textSize > 24) {
                textSize = 24;
            }
            textView.setTextSize((float) textSize);
        }
        // Each layout pass reuses the same views, and addView throws if the view already has a
        // parent. Removing it first lets the view be re-added with new parameters.
        this.tagLayout.removeView(textView);
        this.tagLayout.addView(textView, layoutParams);
    }

    private void addResult(BookInfo bookInfo) {
        // A null entry is skipped in both lists, which keeps adapter rows and resultBooks aligned.
        if (bookInfo != null) {
            this.resultBooks.add(bookInfo);
            BookCityItem bookItem2 = new BookCityItem();
            bookItem2.title = bookInfo.bookName;
            bookItem2.bookId = bookInfo.bookId;
            bookItem2.subtitle = bookInfo.incipit;
            bookItem2.subtitle = bookInfo.summary;
            bookItem2.author = bookInfo.bookAuthor;
            bookItem2.score = bookInfo.starLevel;
            bookItem2.commentCount = bookInfo.commentSize;
            bookItem2.readCount = bookInfo.downNum;
            bookItem2.tag = bookInfo.fee;
            bookItem2.coverUrl = bookInfo.previewUrl;
            bookItem2.placeholderRes = R.drawable.universal_cover;
            bookItem2.sequence = bookInfo.updateTime;
            this.adapter.addItem(bookItem2);
        }
    }

    /**
     * Writes the current time in milliseconds, as a string, into the date column of the user's row
     * for this book. The store is opened and closed within the call.
     */
    private void updateReadDate(String filePath) {
        String[] args = new String[]{"" + System.currentTimeMillis(), filePath, UserSettings.getUserName()};
        BookshelfStore tempStore = BookshelfStore.getInstance(this);
        tempStore.openWritable();
        tempStore.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", (Object[]) args);
        tempStore.close();
    }

    private void openLocalBook(String filePath, String tocTitle) {
        // Only rows with sortid 1 for the current user match. If no row matches, both resources
        // are closed and nothing opens.
        String[] args = new String[]{filePath, UserSettings.getUserName()};
        BookshelfStore tempStore = BookshelfStore.getInstance(this);
        tempStore.openWritable();
        Cursor cursor = tempStore.rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
        if (cursor.moveToFirst()) {
            String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            cursor.getString(cursor.getColumnIndex("bookauthor"));
            // Cursor and store are closed before the reader starts, because openReader opens the
            // store again for its own updates.
            cursor.close();
            tempStore.close();
            openReader(filePath, bookname, url, tocTitle);
        } else {
            cursor.close();
            tempStore.close();
        }
    }

    private void openReader(String path, String bookname, String url, String tocTitle) {
        Intent intent = new Intent();
        intent.setClass(this, ReaderActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing reader instance above in the task is
        // brought back rather than stacked again.
        intent.setFlags(67108864);
        // When url is null the reader starts with no data or extras, and the read date and read
        // flag are left unchanged.
        if (url != null) {
            updateReadDate(path);
            markRead(path);
            intent.setAction("android.intent.action.VIEW");
            Bundle bundle = new Bundle();
            bundle.putString("bookname", bookname);
            bundle.putString("origin", "interior");
            if (tocTitle != null) {
                bundle.putString("tocTitle", tocTitle);
            }
            intent.putExtras(bundle);
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
    }

    void parseResult(byte[] bytes) {
        // The bytes are decoded with the platform default charset. When parsing fails and null
        // comes back, pageCount keeps its old value and no rows are added.
        CategoryResult result = ServerApi.parseBookPageResult(new String(bytes));
        if (result != null) {
            this.pageCount = result.page;
            for (int i = 0; i < result.items.length; i++) {
                addResult(result.items[i]);
            }
        }
        // The footer hides when the reply could not be parsed, or when total is at least page
        // minus one. For example, with page 5 it hides for any total of 4 or more.
        if (result == null || result.total >= result.page - 1) {
            hideFooter();
        }
    }

    // Alternates between the two keyword groups, animating the visible one out
    final void refreshTagCloud() {
        // Step 0 only lays out the first group. Odd steps fade out the first group and lay out the
        // second, and even steps after 0 do the reverse. Each fade-out therefore follows a layout
        // of the same group, whose coordinate lists it needs.
        if (this.animStep == 0) {
            layoutTagsFirst();
        } else if (this.animStep % 2 == 0) {
            animateOutSecond();
            layoutTagsFirst();
        } else {
            animateOutFirst();
            layoutTagsSecond();
        }
        this.animStep++;
    }

    void openBookInfo(int index) {
        // A tap on the footer row gives a position equal to resultBooks.size(), and this check
        // makes it do nothing.
        if (index >= this.resultBooks.size()) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(67108864);
        intent.setClass(this, bookinfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookinfo", (BookInfo) this.resultBooks.elementAt(index));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void markRead(String filePath) {
        // Sets isread to "1" on the current user's row for this book; the store is opened and
        // closed within the call.
        String[] args = new String[]{"1", filePath, UserSettings.getUserName()};
        BookshelfStore tempStore = BookshelfStore.getInstance(this);
        tempStore.openWritable();
        tempStore.execSql("UPDATE mybooks SET isread=? where bookid=? and userid=?;", (Object[]) args);
        tempStore.close();
    }

    /**
     * Returns each of 0..size-1 exactly once in random order. size of 0 gives an empty list, and a
     * negative size lands in the catch and returns null.
     */
    private List randomPermutation(int size) {
        try {
            ArrayList permutation = new ArrayList();
            Random random = new Random();
            boolean[] used = new boolean[size];
            for (int i2 = 0; i2 < size; i2++) {
                // Draws again until it finds an unused value, so the later draws repeat more
                // often. A size of 10 needs about 29 draws on average, and 15 about 50.
                int value = random.nextInt(size);
                while (used[value]) {
                    value = random.nextInt(size);
                }
                used[value] = true;
                permutation.add(Integer.valueOf(value));
            }
            return permutation;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    private void hideTagCloud() {
        // Null until layoutTagsFirst has run, in which case hiding is skipped.
        if (this.tagLayout != null) {
            this.tagLayout.setVisibility(View.GONE);
        }
    }

    private void showTagCloud() {
        if (this.tagLayout != null) {
            this.tagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is hidden first, so even a call ignored while loading closes it.
     */
    final void doSearch() {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!this.loading) {
            // The length check does not trim, so text made only of spaces is sent as a query.
            if (this.searchInput.getText().length() < 1) {
                showTagCloud();
                Toast.makeText(this, "书名/作者/关键字 不能为空", Toast.LENGTH_SHORT).show();
            } else if (this.searchInput.getText().toString().equals(this.deviceInfoCode)) {
                showDeviceInfo();
            } else if (this.searchInput.getText().toString().equals(this.versionInfoCode)) {
                showVersionDialog();
            } else if (this.searchInput.getText().toString().equals(this.debugToggleCode)) {
                // Each entry of this code flips the stored showInfoOption value.
                BookCityHelper.showInfoOption.setValue(!BookCityHelper.showInfoOption.getValue());
            } else {
                System.out.println("Temp.log.findText=<" + ((Object) this.searchInput.getText()) + ">");
                // A new query starts from page 0 with no page count known and paging allowed
                // again.
                this.noMoreResults = false;
                this.pageCount = 0;
                this.searchText = this.searchInput.getText().toString();
                // A lone "%" is sent as a single space.
                if (this.searchText.equals("%")) {
                    this.searchText = " ";
                }
                // Both lists are emptied together, so row indices start again at zero in both.
                this.resultBooks.removeAllElements();
                if (this.adapter != null) {
                    this.adapter.clear();
                }
                loadPage(0);
            }
        }
    }

    private void showVersionDialog() {
        // Shows version and build identifiers in a dialog whose only button closes it.
        new AlertDialog.Builder(this).setTitle("测试").setMessage(buildAppInfo()).setNegativeButton("取消", new DismissDialogListenerA()).show();
    }

    private String buildAppInfo() {
        // If the package lookup fails, str stays null and the text shows "null" for the version.
        String str = null;
        try {
            str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        return "  当前版本：" + str + "\n"
                + "  model_name：" + Build.PRODUCT + "\n"
                + "  brand：" + Build.MANUFACTURER + "\n"
                + "  model：" + Build.MODEL + "\n";
    }

    /**
     * Assembles the text for the device info screen: app settings from UserSettings, build and
     * screen details, and telephony values. "phone" is the TELEPHONY_SERVICE name. A failed
     * package lookup shows "null" for the version.
     */
    private String buildDeviceInfo() {
        String str;
        try {
            str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            str = null;
        }
        String networkOperator = ((TelephonyManager) getSystemService("phone")).getNetworkOperator();
        SimDispatcher simDispatcher = new SimDispatcher(this);
        String simSerial = simDispatcher.getSimSerialNumber();
        int simState = simDispatcher.getSimState();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        String token = PushConfig.getInstance().getDeviceToken(this);
        return "" + "软件相关：\n"
                + "  当前版本：" + str + "\n"
                + "  运营号：" + UserSettings.getVersionNum() + "\n"
                + "  channel_type：" + UserSettings.getChannelType() + "\n"
                + "  channel_id：" + UserSettings.getChannelId() + "\n"
                + "  appid：" + UserSettings.getProductType() + "\n"
                + "  用户名：" + UserSettings.getUserName() + "\n"
                + "  激活：" + UserSettings.isActivated() + "\n"
                + "  包月：" + UserSettings.isMonthly() + "\n"
                + "  收费：" + UserSettings.isChargeAvailable() + "\n"
                + "  移植id：" + UserSettings.getProductId() + "\n"
                + "\n手机相关：\n"
                + "  APN：" + BookCityHelper.getNetworkType() + "\n"
                + "  model_name：" + Build.PRODUCT + "\n"
                + "  brand：" + Build.MANUFACTURER + "\n"
                + "  model：" + Build.MODEL + "\n"
                + "  os：android\n"
                + "  os_version：" + Build.VERSION.SDK + "\n"
                + "  屏幕(宽x高)：" + ServerApi.screenWidth() + "x" + ServerApi.screenHeight() + "\n"
                + "  屏幕DPI:" + displayMetrics.densityDpi + " SCALE:" + displayMetrics.density + "\n"
                + "  IMEI：" + UserSettings.getImei() + "\n"
                + "  Token：" + token + "\n"
                + "\nSIM卡相关：\n"
                + "  电话号：" + UserSettings.getTelNumber() + "\n"
                + "  SIMID：" + UserSettings.getSimId() + "\n"
                + "  SIM_SN：" + simSerial + "\n"
                + "  运营商ID：" + networkOperator + "\n"
                + "  SIM状态：" + simState + "\n";
    }

    private void showDeviceInfo() {
        // debugMode starts false, so the dialog branch runs unless the field is changed. The other
        // branch passes the text as the "message" extra.
        if (this.debugMode) {
            Intent intent = new Intent();
            intent.setClass(this, sousuoTestCode.class);
            intent.setFlags(67108864);
            intent.putExtra("message", buildDeviceInfo());
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this).setTitle("测试").setMessage(buildDeviceInfo()).setNegativeButton("取消", new DismissDialogListenerB()).show();
        }
    }

    final void loadMoreIfAtEnd() {
        // getCount includes the footer row. With 30 books, getCount is 31, so the next page is
        // requested when position 30, the footer, is the last visible one.
        if (this.resultList.getLastVisiblePosition() == this.resultList.getCount() - 1) {
            loadPage(this.currentPage + 1);
        }
    }

    private void addFooter() {
        // The footer is added invisible, and before setAdapter, which older platform versions
        // require for footer views.
        this.footerView.setVisibility(View.INVISIBLE);
        this.resultList.addFooterView(this.footerView);
    }

    private void showLoading() {
        // Switches the footer to its loading state and hides the tag cloud while a request runs.
        this.progressBar.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.INVISIBLE);
        this.statusText.setText("正在载入……");
        this.footerView.setVisibility(View.VISIBLE);
        this.resultList.invalidate();
        hideTagCloud();
    }

    private void hideFooter() {
        // INVISIBLE rather than GONE, so the footer row keeps its space in the list.
        this.footerView.setVisibility(View.INVISIBLE);
        this.resultList.invalidate();
    }

    final void showNetworkError() {
        // Shows the retry button and brings the tag cloud back, so the user can retry or pick a
        // tag.
        Toast.makeText(this, "对不起，联网失败，请稍后重试。", Toast.LENGTH_SHORT).show();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.retryButton.setVisibility(View.VISIBLE);
        this.statusText.setText("对不起，联网失败，请稍后重试。");
        this.footerView.setVisibility(View.VISIBLE);
        this.resultList.invalidate();
        showTagCloud();
    }

    final void showEmptyResult() {
        // Same footer as the error case but without a retry button, because repeating the same
        // query would give the same empty result.
        Toast.makeText(this, "结果为空！请重新搜索！", Toast.LENGTH_SHORT).show();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.retryButton.setVisibility(View.INVISIBLE);
        this.statusText.setText("结果为空！请重新搜索！");
        this.footerView.setVisibility(View.VISIBLE);
        this.resultList.invalidate();
        showTagCloud();
    }

    private void layoutTagsFirst() {
        try {
            // The tag area is looked up and measured only on the first call. layoutTagsSecond
            // reuses these sizes, so this method must run first.
            if (this.tagLayout == null) {
                this.tagLayout = (FrameLayout) findViewById(R.id.tag_layout);
                this.areaHeight = this.tagLayout.getHeight();
                this.areaWidth = this.tagLayout.getWidth();
                this.halfWidth = this.areaWidth / 2;
                this.halfHeight = this.areaHeight / 2;
            }
            this.randomIndexX = (ArrayList) randomPermutation(10);
            this.randomIndexY = (ArrayList) randomPermutation(10);
            Random random = new Random();
            // The offset bound is (width-10)/20. A 490 px wide area gives an offset of 0..23,
            // which nudges the whole grid. An area narrower than 30 px makes the bound 0, nextInt
            // throws, and the catch below ends the pass.
            int offsetX = random.nextInt((this.areaWidth - 10) / 20);
            int offsetY = random.nextInt((this.areaHeight - 10) / 20);
            this.cellWidth = (this.areaWidth - 10) / 10;
            this.cellHeight = (this.areaHeight - 10) / 10;
            assignPositions(offsetX, offsetY, Boolean.valueOf(true));
            this.colorOrderA = (ArrayList) randomPermutation(10);
            this.sizeIndicesA = (ArrayList) randomPermutation(15);
            // Tag k takes the column and row picked by entry k of the two permutations, so no two
            // tags share the same column-and-row pair.
            int[] tagPos1 = {this.firstX[((Integer) this.randomIndexX.get(0)).intValue()], this.firstY[((Integer) this.randomIndexY.get(0)).intValue()]};
            styleTag(this.tagView1, tagPos1, ((Integer) this.sizeIndicesA.get(0)).intValue(), 0, 0);
            // The pivot is the tag's offset from the centre as a fraction of half the area. A tag
            // at the centre gives 0, and a tag at the left or top edge gives 1.
            popIn(this.tagView1, ((float) (this.halfWidth - tagPos1[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos1[1])) / ((float) this.halfHeight));
            int[] tagPos2 = {this.firstX[((Integer) this.randomIndexX.get(1)).intValue()], this.firstY[((Integer) this.randomIndexY.get(1)).intValue()]};
            styleTag(this.tagView2, tagPos2, ((Integer) this.sizeIndicesA.get(1)).intValue(), 1, 0);
            popIn(this.tagView2, ((float) (this.halfWidth - tagPos2[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos2[1])) / ((float) this.halfHeight));
            int[] tagPos3 = {this.firstX[((Integer) this.randomIndexX.get(2)).intValue()], this.firstY[((Integer) this.randomIndexY.get(2)).intValue()]};
            styleTag(this.tagView3, tagPos3, ((Integer) this.sizeIndicesA.get(2)).intValue(), 2, 0);
            popIn(this.tagView3, ((float) (this.halfWidth - tagPos3[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos3[1])) / ((float) this.halfHeight));
            int[] tagPos4 = {this.firstX[((Integer) this.randomIndexX.get(3)).intValue()], this.firstY[((Integer) this.randomIndexY.get(3)).intValue()]};
            styleTag(this.tagView4, tagPos4, ((Integer) this.sizeIndicesA.get(3)).intValue(), 3, 0);
            popIn(this.tagView4, ((float) (this.halfWidth - tagPos4[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos4[1])) / ((float) this.halfHeight));
            int[] tagPos5 = {this.firstX[((Integer) this.randomIndexX.get(4)).intValue()], this.firstY[((Integer) this.randomIndexY.get(4)).intValue()]};
            styleTag(this.tagView5, tagPos5, ((Integer) this.sizeIndicesA.get(4)).intValue(), 4, 0);
            popIn(this.tagView5, ((float) (this.halfWidth - tagPos5[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos5[1])) / ((float) this.halfHeight));
            int[] tagPos6 = {this.firstX[((Integer) this.randomIndexX.get(5)).intValue()], this.firstY[((Integer) this.randomIndexY.get(5)).intValue()]};
            styleTag(this.tagView6, tagPos6, ((Integer) this.sizeIndicesA.get(5)).intValue(), 5, 0);
            popIn(this.tagView6, ((float) (this.halfWidth - tagPos6[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos6[1])) / ((float) this.halfHeight));
            int[] tagPos7 = {this.firstX[((Integer) this.randomIndexX.get(6)).intValue()], this.firstY[((Integer) this.randomIndexY.get(6)).intValue()]};
            styleTag(this.tagView7, tagPos7, ((Integer) this.sizeIndicesA.get(6)).intValue(), 6, 0);
            popIn(this.tagView7, ((float) (this.halfWidth - tagPos7[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos7[1])) / ((float) this.halfHeight));
            int[] tagPos8 = {this.firstX[((Integer) this.randomIndexX.get(7)).intValue()], this.firstY[((Integer) this.randomIndexY.get(7)).intValue()]};
            styleTag(this.tagView8, tagPos8, ((Integer) this.sizeIndicesA.get(7)).intValue(), 7, 0);
            popIn(this.tagView8, ((float) (this.halfWidth - tagPos8[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos8[1])) / ((float) this.halfHeight));
            int[] tagPos9 = {this.firstX[((Integer) this.randomIndexX.get(8)).intValue()], this.firstY[((Integer) this.randomIndexY.get(8)).intValue()]};
            styleTag(this.tagView9, tagPos9, ((Integer) this.sizeIndicesA.get(8)).intValue(), 8, 0);
            popIn(this.tagView9, ((float) (this.halfWidth - tagPos9[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos9[1])) / ((float) this.halfHeight));
            int[] tagPos10 = {this.firstX[((Integer) this.randomIndexX.get(9)).intValue()], this.firstY[((Integer) this.randomIndexY.get(9)).intValue()]};
            styleTag(this.tagView10, tagPos10, ((Integer) this.sizeIndicesA.get(9)).intValue(), 9, 0);
            popIn(this.tagView10, ((float) (this.halfWidth - tagPos10[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos10[1])) / ((float) this.halfHeight));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void layoutTagsSecond() {
        try {
            this.randomIndexX2 = (ArrayList) randomPermutation(10);
            this.randomIndexY2 = (ArrayList) randomPermutation(10);
            Random random = new Random();
            // It relies on the sizes measured by layoutTagsFirst. The offset bound here is
            // ((width/2)-10)/10: 490 px gives 23, for an offset of 0..22. Widths under 40 px make
            // the bound 0, nextInt throws and the catch ends the pass.
            assignPositions(random.nextInt(((this.areaWidth / 2) - 10) / 10), random.nextInt(((this.areaHeight / 2) - 10) / 10), Boolean.valueOf(false));
            this.colorOrderB = (ArrayList) randomPermutation(10);
            this.sizeIndicesB = (ArrayList) randomPermutation(15);
            int[] tagPos11 = {this.secondX[((Integer) this.randomIndexX2.get(0)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(0)).intValue()]};
            styleTag(this.tagView11, tagPos11, ((Integer) this.sizeIndicesB.get(0)).intValue(), 0, 1);
            popIn(this.tagView11, ((float) (this.halfWidth - tagPos11[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos11[1])) / ((float) this.halfHeight));
            int[] tagPos12 = {this.secondX[((Integer) this.randomIndexX2.get(1)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(1)).intValue()]};
            styleTag(this.tagView12, tagPos12, ((Integer) this.sizeIndicesB.get(1)).intValue(), 1, 1);
            popIn(this.tagView12, ((float) (this.halfWidth - tagPos12[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos12[1])) / ((float) this.halfHeight));
            int[] tagPos13 = {this.secondX[((Integer) this.randomIndexX2.get(2)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(2)).intValue()]};
            styleTag(this.tagView13, tagPos13, ((Integer) this.sizeIndicesB.get(2)).intValue(), 2, 1);
            popIn(this.tagView13, ((float) (this.halfWidth - tagPos13[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos13[1])) / ((float) this.halfHeight));
            int[] tagPos14 = {this.secondX[((Integer) this.randomIndexX2.get(3)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(3)).intValue()]};
            styleTag(this.tagView14, tagPos14, ((Integer) this.sizeIndicesB.get(3)).intValue(), 3, 1);
            popIn(this.tagView14, ((float) (this.halfWidth - tagPos14[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos14[1])) / ((float) this.halfHeight));
            int[] tagPos15 = {this.secondX[((Integer) this.randomIndexX2.get(4)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(4)).intValue()]};
            styleTag(this.tagView15, tagPos15, ((Integer) this.sizeIndicesB.get(4)).intValue(), 4, 1);
            popIn(this.tagView15, ((float) (this.halfWidth - tagPos15[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos15[1])) / ((float) this.halfHeight));
            int[] tagPos16 = {this.secondX[((Integer) this.randomIndexX2.get(5)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(5)).intValue()]};
            styleTag(this.tagView16, tagPos16, ((Integer) this.sizeIndicesB.get(5)).intValue(), 5, 1);
            popIn(this.tagView16, ((float) (this.halfWidth - tagPos16[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos16[1])) / ((float) this.halfHeight));
            int[] tagPos17 = {this.secondX[((Integer) this.randomIndexX2.get(6)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(6)).intValue()]};
            styleTag(this.tagView17, tagPos17, ((Integer) this.sizeIndicesB.get(6)).intValue(), 6, 1);
            popIn(this.tagView17, ((float) (this.halfWidth - tagPos17[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos17[1])) / ((float) this.halfHeight));
            int[] tagPos18 = {this.secondX[((Integer) this.randomIndexX2.get(7)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(7)).intValue()]};
            styleTag(this.tagView18, tagPos18, ((Integer) this.sizeIndicesB.get(7)).intValue(), 7, 1);
            popIn(this.tagView18, ((float) (this.halfWidth - tagPos18[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos18[1])) / ((float) this.halfHeight));
            int[] tagPos19 = {this.secondX[((Integer) this.randomIndexX2.get(8)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(8)).intValue()]};
            styleTag(this.tagView19, tagPos19, ((Integer) this.sizeIndicesB.get(8)).intValue(), 8, 1);
            popIn(this.tagView19, ((float) (this.halfWidth - tagPos19[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos19[1])) / ((float) this.halfHeight));
            int[] tagPos20 = {this.secondX[((Integer) this.randomIndexX2.get(9)).intValue()], this.secondY[((Integer) this.randomIndexY2.get(9)).intValue()]};
            styleTag(this.tagView20, tagPos20, ((Integer) this.sizeIndicesB.get(9)).intValue(), 9, 1);
            popIn(this.tagView20, ((float) (this.halfWidth - tagPos20[0])) / ((float) this.halfWidth), ((float) (this.halfHeight - tagPos20[1])) / ((float) this.halfHeight));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void animateOutFirst() {
        // Uses the positions from the last layoutTagsFirst, so it must not run before that method.
        // Each tag is set INVISIBLE right away, and the 300 ms animation still plays before the
        // tag stays hidden.
        AnimationSet createTagAnimation = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(0)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(0)).intValue()]) / this.halfHeight);
        this.tagView1.startAnimation(createTagAnimation);
        this.tagView1.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation2 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(1)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(1)).intValue()]) / this.halfHeight);
        this.tagView2.startAnimation(createTagAnimation2);
        this.tagView2.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation3 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(2)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(2)).intValue()]) / this.halfHeight);
        this.tagView3.startAnimation(createTagAnimation3);
        this.tagView3.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation4 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(3)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(3)).intValue()]) / this.halfHeight);
        this.tagView4.startAnimation(createTagAnimation4);
        this.tagView4.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation5 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(4)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(4)).intValue()]) / this.halfHeight);
        this.tagView5.startAnimation(createTagAnimation5);
        this.tagView5.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation6 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(5)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(5)).intValue()]) / this.halfHeight);
        this.tagView6.startAnimation(createTagAnimation6);
        this.tagView6.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation7 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(6)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(6)).intValue()]) / this.halfHeight);
        this.tagView7.startAnimation(createTagAnimation7);
        this.tagView7.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation8 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(7)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(7)).intValue()]) / this.halfHeight);
        this.tagView8.startAnimation(createTagAnimation8);
        this.tagView8.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation9 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(8)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(8)).intValue()]) / this.halfHeight);
        this.tagView9.startAnimation(createTagAnimation9);
        this.tagView9.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation10 = createTagAnimation((float) (this.halfWidth - this.firstX[((Integer) this.randomIndexX.get(9)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.firstY[((Integer) this.randomIndexY.get(9)).intValue()]) / this.halfHeight);
        this.tagView10.startAnimation(createTagAnimation10);
        this.tagView10.setVisibility(View.INVISIBLE);
    }

    private void animateOutSecond() {
        // Reads the lists from the last layoutTagsSecond, so it must not run before that method;
        // refreshTagCloud's step order ensures this.
        AnimationSet createTagAnimation = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(0)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(0)).intValue()]) / this.halfHeight);
        this.tagView11.startAnimation(createTagAnimation);
        this.tagView11.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation2 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(1)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(1)).intValue()]) / this.halfHeight);
        this.tagView12.startAnimation(createTagAnimation2);
        this.tagView12.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation3 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(2)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(2)).intValue()]) / this.halfHeight);
        this.tagView13.startAnimation(createTagAnimation3);
        this.tagView13.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation4 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(3)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(3)).intValue()]) / this.halfHeight);
        this.tagView14.startAnimation(createTagAnimation4);
        this.tagView14.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation5 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(4)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(4)).intValue()]) / this.halfHeight);
        this.tagView15.startAnimation(createTagAnimation5);
        this.tagView15.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation6 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(5)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(5)).intValue()]) / this.halfHeight);
        this.tagView16.startAnimation(createTagAnimation6);
        this.tagView16.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation7 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(6)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(6)).intValue()]) / this.halfHeight);
        this.tagView17.startAnimation(createTagAnimation7);
        this.tagView17.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation8 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(7)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(7)).intValue()]) / this.halfHeight);
        this.tagView18.startAnimation(createTagAnimation8);
        this.tagView18.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation9 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(8)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(8)).intValue()]) / this.halfHeight);
        this.tagView19.startAnimation(createTagAnimation9);
        this.tagView19.setVisibility(View.INVISIBLE);
        AnimationSet createTagAnimation10 = createTagAnimation((float) (this.halfWidth - this.secondX[((Integer) this.randomIndexX2.get(9)).intValue()]) / this.halfWidth, (float) (this.halfHeight - this.secondY[((Integer) this.randomIndexY2.get(9)).intValue()]) / this.halfHeight);
        this.tagView20.startAnimation(createTagAnimation10);
        this.tagView20.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait lock and activity registration happen before super.onCreate.
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        // Value 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard does not open when the screen
        // appears.
        getWindow().setSoftInputMode(2);
        getWindow().setSoftInputMode(2);
        // 1 is FEATURE_NO_TITLE, which must be requested before setContentView. 1024 below is
        // FLAG_FULLSCREEN.
        requestWindowFeature(1);
        if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
            getWindow().setFlags(1024, 1024);
        }
        setContentView(R.layout.search_screen);
        this.titleView = (TextView) findViewById(R.id.title_text);
        String whereCome = getIntent().getStringExtra("wherecome");
        Button headerShelfButton = (Button) findViewById(R.id.header_shelf_button);
        Button headerRankButton = (Button) findViewById(R.id.header_rank_button);
        Button headerBookcityButton = (Button) findViewById(R.id.header_bookcity_button);
        Button headerBookcityNetButton = (Button) findViewById(R.id.header_bookcity_net_button);
        Button headerUsercenterButton = (Button) findViewById(R.id.header_usercenter_button);
        this.hintLayout = (FrameLayout) findViewById(R.id.hint_layout);
        this.bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        // The "wherecome" extra only selects one header button. Unknown or missing values select
        // none, and every header button closes the screen either way.
        if (whereCome != null) {
            if (whereCome.equals("shujia")) {
                headerShelfButton.setSelected(true);
            } else if (whereCome.equals("bookcity")) {
                headerBookcityButton.setSelected(true);
            } else if (whereCome.equals("bookcity_net")) {
                headerBookcityNetButton.setSelected(true);
            } else if (whereCome.equals("usercenter")) {
                headerUsercenterButton.setSelected(true);
            }
        }
        headerShelfButton.setOnClickListener(new SearchHomeTabListener());
        headerRankButton.setOnClickListener(new SearchRankTabListener());
        headerBookcityButton.setOnClickListener(new OpenShujiaTab2Click());
        headerBookcityNetButton.setOnClickListener(new OpenShujiaTab3Click());
        headerUsercenterButton.setOnClickListener(new OpenShujiaTab4Click());
        String value = this.keywordOption.getValue();
        // Stored keywords replace defaults in order. With 12 stored keywords, keywordsFirst[0..9]
        // takes the first ten and keywordsSecond[0..1] the next two. Anything past twenty is
        // ignored.
        if (!value.equals("")) {
            String[] keywords = ServerApi.parseKeywords(value);
            for (int i = 0; i < keywords.length; i++) {
                if (i < 10) {
                    this.keywordsFirst[i] = keywords[i];
                } else {
                    if (i >= 20) {
                        break;
                    }
                    this.keywordsSecond[i - 10] = keywords[i];
                }
            }
        }
        ((ImageButton) findViewById(R.id.go_bookshelf)).setOnClickListener(new CloseSearchClick());
        this.appContext = getApplicationContext();
        // The tag views must exist before SearchStartThread's first layout styles them.
        initTagViews(this.appContext);
        this.initialKeyword = getIntent().getStringExtra("key");
        this.searchMode = getIntent().getIntExtra("mode", 0);
        this.footerView = LayoutInflater.from(this).inflate(R.layout.bookcity_search_footer, null);
        this.retryButton = (Button) this.footerView.findViewById(2131165245);
        this.retryButton.setOnClickListener(new RetryClick());
        this.progressBar = (ProgressBar) this.footerView.findViewById(R.id.progress_bar);
        this.statusText = (TextView) this.footerView.findViewById(R.id.progress_text);
        this.resultList = (ListView) findViewById(R.id.search_result_list);
        this.searchButton = (Button) findViewById(2131165245);
        this.searchButton.setOnClickListener(new SearchButtonClick());
        this.resultList.setOnItemClickListener(new SearchItemClickListener());
        this.searchInput = (EditText) findViewById(R.id.searchtext);
        this.searchInput.setOnClickListener(new SearchResetListener());
        this.searchInput.setOnKeyListener(new SearchEnterKeyListener());
        this.searchInput.addTextChangedListener(new SearchTextWatcher());
        // Replies to requests sent through netLoader arrive on netHandler.
        this.netLoader = new NetRequestQueue(this, this.netHandler);
        this.resultBooks = new Vector();
        this.loading = false;
        this.resultList.setOnScrollListener(new SearchScrollListener());
        this.gestureDetector = new GestureDetector(this);
        this.resultList.setOnTouchListener(this);
        this.resultList.setLongClickable(true);
        this.adapter = new BookCityListAdapter(this, this.handler);
        this.adapter.setPageType("sousuo");
        // The footer goes in before setAdapter and stays hidden until a search runs.
        addFooter();
        this.resultList.setAdapter(this.adapter);
        hideFooter();
        this.currentPage = 0;
        if (this.initialKeyword != null) {
            this.searchInput.setText(this.initialKeyword);
            // The search is delayed 500 ms and runs through SearchDelayTask and handler.
            this.timer = new Timer();
            Log.i("list", "null");
            this.timer.schedule(new SearchDelayTask(), 500L);
        } else {
            // tagLayout is still null at this point, so this call changes nothing; the tags appear
            // once SearchStartThread's first layout runs.
            showTagCloud();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending SearchDelayTask from posting a search after the screen is
        // gone.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 84 is KEYCODE_SEARCH and 4 is KEYCODE_BACK. Only the first back event, with repeat count
        // 0, is handled here.
        if (keyCode == 84) {
            doSearch();
            return true;
        } else if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        } else {
            // A GONE tag area means results are showing. In that case back returns to the tag
            // cloud instead of closing, and setText("") also runs SearchTextWatcher, which clears
            // the adapter. In all other cases back closes as usual.
            if (this.tagLayout == null || 8 != this.tagLayout.getVisibility()) {
                return super.onKeyDown(keyCode, event);
            }
            this.searchInput.setText("");
            this.resultList.setVisibility(View.GONE);
            this.tagLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
        // The backgrounds of the hint and bottom layouts are re-applied on every resume.
        BookCityHelper.applyBackground(this, this.hintLayout, this.bottomLayout);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start launches the tag thread. Every start invalidates the adapter so the rows
        // are drawn again.
        if (this.firstStart) {
            new SearchStartThread().start();
            this.firstStart = false;
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // onDown returns false, so the detector returns false and the list goes on handling the
        // touch itself.
        return this.gestureDetector.onTouchEvent(event);
    }
}
