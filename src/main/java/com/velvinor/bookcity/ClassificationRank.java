package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CatalogResult;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

import java.util.Vector;

/**
 * The rankings of one book store ("tradition", or "net" for extra type 4): the server's sort
 * list gives the rankings (sorts) and their tabs (tops); each tab lists its books page by page.
 * The first three tabs are buttons, the others are in a drop-down under the fourth button.
 */
public class ClassificationRank extends Activity {
    static final String URL = "http://sz.reader.example/mobile/singlebook/android/3.1";
    static final int PAGE_SIZE = 20;
    /** A tab name asked for from a web page; it is selected once the tabs are known. */
    public static String pendingTab = "";
    static byte[] traditionData;
    static byte[] netData;

    String bookStoreType;
    final StringOption traditionTabStore = new StringOption("rank", "traditionTab", "0");
    final StringOption netTabStore = new StringOption("rank", "netTab", "0");
    final StringOption traditionRankStore = new StringOption("rank", "traditionRank", "0");
    final StringOption netRankStore = new StringOption("rank", "netRank", "0");
    final Handler handler = new RankMessageHandler(this);
    NetRequestQueue requestHelper;
    CatalogResult rankData;
    CategoryResult categoryData;
    final Vector<BookInfo> books = new Vector<BookInfo>();
    BookInfo selectedBook;
    int rankIndex = 0;
    int tabIndex = 0;
    int pageIndex = 0;
    int refreshCount = 0;
    boolean loading = false;
    Button[] tabButtons;
    View footerView;
    TextView moreText;
    View loadingView;
    private BookCityListAdapter adapter;
    private PopupWindow dropDownWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        ActivityTracker.add(this);
        setContentView(R.layout.classification_rank);
        bookStoreType = getIntent().getIntExtra("type", 0) == 4 ? "net" : "tradition";
        ServerApi.bookStore = bookStoreType;
        requestHelper = new NetRequestQueue(this, handler);
        tabButtons = new Button[] { (Button) findViewById(R.id.rank_tab0), (Button) findViewById(R.id.rank_tab1),
                (Button) findViewById(R.id.rank_tab2), (Button) findViewById(R.id.rank_tab3) };
        for (int i = 0; i < 3; i++) {
            tabButtons[i].setOnClickListener(new RankTabClickListener(this, i));
        }
        tabButtons[3].setOnClickListener(new DropDownShowListener(this, 3));
        findViewById(R.id.rank_detail).setOnClickListener(new RankDetailClickListener(this));
        loadingView = findViewById(R.id.rank_loading);
        ListView listView = (ListView) findViewById(R.id.rank_list);
        TextView header = new TextView(this);
        header.setText("排行榜");
        listView.addHeaderView(header);
        footerView = LayoutInflater.from(this).inflate(R.layout.rank_footer, null);
        moreText = (TextView) footerView.findViewById(R.id.more_text);
        moreText.setOnClickListener(new MoreContentClickListener(this));
        listView.addFooterView(footerView);
        adapter = new BookCityListAdapter(this, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RankItemClickListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        String store = bookStoreType.equals("net") ? netTabStore.getValue() : traditionTabStore.getValue();
        tabIndex = Integer.parseInt(store);
        byte[] cached = bookStoreType.equals("net") ? netData : traditionData;
        if (cached == null || !parseRankList(cached)) {
            loading = true;
            requestHelper.sendBytesRequest(URL, ServerApi.buildSortListRequest(), 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ServerApi.bookStore = bookStoreType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestHelper.cancelAll();
        ActivityTracker.remove(this);
    }

    /** Reads the sort list: the rankings and the tabs. The current tab is loaded afterwards. */
    boolean parseRankList(byte[] data) {
        CatalogResult result = ServerApi.parseSortsAndTops(new String(data));
        if (result == null || result.hotBooks == null || result.hotBooks.length == 0) {
            return false;
        }
        rankData = result;
        for (int i = 0; i < 3; i++) {
            tabButtons[i].setVisibility(i < result.hotBooks.length ? View.VISIBLE : View.GONE);
            if (i < result.hotBooks.length) {
                tabButtons[i].setText(result.hotBooks[i].name);
            }
        }
        tabButtons[3].setVisibility(result.hotBooks.length > 3 ? View.VISIBLE : View.GONE);
        if (tabIndex >= result.hotBooks.length) {
            tabIndex = 0;
        }
        handler.post(new Runnable() {
            public void run() {
                selectTab(tabIndex);
                loadTab(tabIndex);
            }
        });
        return true;
    }

    int findTabIndex() {
        for (int i = 0; i < rankData.hotBooks.length; i++) {
            if (rankData.hotBooks[i].name.equals(pendingTab)) {
                return i;
            }
        }
        return tabIndex;
    }

    void selectTab(int index) {
        tabIndex = index;
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == Math.min(index, 3));
        }
    }

    void loadTab(int index) {
        books.clear();
        adapter.clear();
        pageIndex = 0;
        requestPage();
    }

    void loadMore() {
        if (!loading && categoryData != null && pageIndex < categoryData.page - 1) {
            pageIndex++;
            requestPage();
        }
    }

    private void requestPage() {
        if (rankData == null) {
            return;
        }
        int sortId = rankData.newBooks != null && rankIndex < rankData.newBooks.length ? rankData.newBooks[rankIndex].index : 0;
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        moreText.setText("正在加载…");
        requestHelper.sendBytesRequest(URL,
                ServerApi.buildBookListRequest(pageIndex, PAGE_SIZE, sortId, rankData.hotBooks[tabIndex].index), 2);
    }

    void handleCategoryData(byte[] data) {
        CategoryResult result = ServerApi.parseBookPage(new String(data));
        if (result == null || result.items == null) {
            onLoadFailed();
            return;
        }
        categoryData = result;
        for (BookInfo book : result.items) {
            books.add(book);
            BookCityItem item = new BookCityItem();
            item.title = book.bookName;
            item.author = book.bookAuthor;
            item.bookId = book.bookId;
            item.subtitle = book.incipit;
            item.status = book.status;
            item.score = book.starLevel;
            item.commentCount = book.commentSize;
            item.readCount = book.downNum;
            item.tag = book.fee;
            item.coverUrl = book.previewUrl;
            item.sequence = book.updateTime;
            item.placeholderRes = R.drawable.book_image_place;
            adapter.addItem(item);
        }
        loadingView.setVisibility(View.GONE);
        moreText.setText(result.total < result.page - 1 ? "更多内容" : "已经是最后一页");
    }

    void onLoadFailed() {
        loadingView.setVisibility(View.GONE);
        moreText.setText("对不起，联网失败，请稍后重试。");
    }

    void refresh(int count) {
        if (count == refreshCount) {
            loadTab(tabIndex);
        }
    }

    /** Chooses another ranking (sort) and reloads the current tab with it. */
    void showRank(int index) {
        rankIndex = index;
        (bookStoreType.equals("net") ? netRankStore : traditionRankStore).setValue(String.valueOf(index));
        refreshCount++;
        new DelayedRefreshThread(this).start();
    }

    /** From the main tab host's ranking popup. */
    void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showRank(position);
    }

    /** List position 0 is the header, so book i is at position i + 1. */
    void openItem(int position) {
        handler.obtainMessage(10, position - 1, 0).sendToTarget();
    }

    void openSelectedBook() {
        Intent intent = new Intent(this, bookinfo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookinfo", selectedBook);
        intent.putExtra("bookid", selectedBook.bookId);
        intent.putExtra("wheretobookinfo", "bookcity");
        startActivity(intent);
    }

    void showBookMenu(String bookId, Object anchor) {
        Intent intent = new Intent(this, bookinfo.class);
        intent.putExtra("bookid", bookId);
        intent.putExtra("wheretobookinfo", "bookcity");
        startActivity(intent);
    }

    /** The drop-down with the tabs after the third. */
    PopupWindow getDropDownWindow() {
        if (dropDownWindow == null) {
            int count = rankData == null ? 0 : Math.max(0, rankData.hotBooks.length - 3);
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                labels[i] = rankData.hotBooks[i + 3].name;
            }
            ListView list = new ListView(this);
            list.setAdapter(new StringListAdapter(this, labels));
            dropDownWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dropDownWindow.setBackgroundDrawable(new BitmapDrawable());
            dropDownWindow.setOutsideTouchable(true);
            list.setOnItemClickListener(new RankTabSelectListener(this, dropDownWindow));
            dropDownWindow.setOnDismissListener(new PopupDismissListener(this));
        }
        return dropDownWindow;
    }
}
