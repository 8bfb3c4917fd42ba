/*
 * Shows a user's recharge history in a paged ListView. onCreate clears the static records list,
 * attaches a hidden footer, wraps the list in a RecordAdapter and requests the first page through
 * a NetRequestQueue built with a HistoryHandler. parseRecords turns a JSON array into row maps and
 * adds them through the adapter, while loadNextPage and reloadPage request further or repeated
 * pages with the footer showing progress. Paging state, records and the loading dialog are static,
 * so every instance shares them.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import com.velvinor.util.net.NetRequestQueue;

public class history extends Activity {
    /**
     * The same 44 is passed literally as both the action code and the request tag in every
     * sendBytesRequest call below.
     */
    final int requestCode = 44;
    ListView listView;
    TextView emptyText;
    TextView reloadText;
    Button topupButton;
    Button hiddenButton;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View loadMoreButton;
    /**
     * Static paging state outlives any one activity. resetRecords sets pageIndex and pageCount to
     * 0 but leaves pageSize at 100.
     */
    static int pageCount = 0;
    static int pageIndex = 0;
    static int pageSize = 100;
    RecordAdapter adapter;
    private Handler handler;
    NetRequestQueue requestQueue;
    static boolean loading = false;
    /**
     * Rows live in this static list. The adapter holds it by reference, so adapter.addItem appends
     * here.
     */
    static List records = new ArrayList();
    public static ProgressDialog loadingDialog;
    public static boolean firstLoad = true;

    /**
     * The handler and queue are built at construction, before onCreate, so the queue is ready when
     * onCreate sends the first request.
     */
    public history() {
        handler = new HistoryHandler(this);
        requestQueue = new NetRequestQueue(this, handler);
    }

    /**
     * INVISIBLE hides the footer but keeps its height in the list.
     */
    private void attachFooter() {
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
    }

    void resetRecords() {
        pageCount = pageIndex = 0;
        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
    }

    /**
     * On the first call loadingDialog is null, and the NullPointerException from dismiss is
     * swallowed. setCancelable(false) stops the back key from closing the dialog.
     */
    public void showLoadingDialog(Context context, String s, String s1, NetRequestQueue netrequestqueue) {
        try {
            loadingDialog.dismiss();
        } catch (Exception exception) {
        }
        loadingDialog = null;
        loadingDialog = new CancelableProgressDialog(this, context, netrequestqueue);
        loadingDialog.setCancelable(false);
        loadingDialog.setTitle(s);
        loadingDialog.setMessage(s1);
        loadingDialog.show();
    }

    /**
     * Each element becomes a map: id0 is "0"; id1 is "channel,stateStr,rechPoint点", for example
     * "A,OK,100点"; id2 is the rechDate; and state is stored as a string. An exception at element j
     * stops the loop but keeps the rows already added, and bad JSON adds nothing.
     */
    void parseRecords(String s) {
        try {
            JSONArray jsonarray = new JSONArray(s);
            if (jsonarray.length() > 0) {
                records.size();
                int j = 0;
                try {
                    while (j < jsonarray.length()) {
                        HashMap hashmap = new HashMap();
                        String name = jsonarray.getJSONObject(j).getString("rechChannelName")    //充值渠道名称
                                + ","
                                + jsonarray.getJSONObject(j).getString("stateStr")    //状态-中文名
                                + "," + jsonarray.getJSONObject(j).getString("rechPoint")    //充值点数
                                + "点";
                        hashmap.put("id0", "0");
                        hashmap.put("id1", name);
                        hashmap.put("id2", jsonarray.getJSONObject(j).getString("rechDate"));    //充值日期
                        jsonarray.getJSONObject(j).getInt("state");
                        hashmap.put("state", "" + jsonarray.getJSONObject(j).getInt("state"));    //状态
                        adapter.addItem(hashmap);
                        j++;
                    }
                } catch (Exception exception) {
                }
            } else {
                // An empty array shows an alert, reveals emptyText with a hint and clears loading.
                DialogUtil.showAlert(this, "提示", "对不起，没有任何付费历史记录。");
                emptyText.setText("您还没有使用过充值服务，进入充值栏目，按照操作提示，即可完成充值。");
                emptyText.setVisibility(View.VISIBLE);
                loading = false;
            }
        } catch (Exception exception) {
        }
        return;
    }

    void requestFirstPage() {
        showLoadingDialog(this, null, "联网中，请稍候……", requestQueue);
        // With pageIndex 0, the suffix is "&pageIndex=0&pageNum=100".
        requestQueue.sendBytesRequest("http://books.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(44, (new StringBuilder("&pageIndex=")).append(pageIndex).append("&pageNum=").append(pageSize).toString()), 44);
    }

    void loadNextPage() {
        // With pageCount 3, a pageIndex of 1 becomes 2 and a request is sent; at 2 the test 2 < 2
        // fails and only loading is cleared. pageIndex rises before the send, so the request asks
        // for the new page.
        if (pageIndex < pageCount - 1) {
            pageIndex++;
            showFooterLoading();
            requestQueue.sendBytesRequest("http://books.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(44, (new StringBuilder("&pageIndex=")).append(pageIndex).append("&pageNum=").append(pageSize).toString()), 44);
        } else {
            loading = false;
        }
    }

    public void initFooterView() {
        footerView = LayoutInflater.from(this).inflate(2130903061, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_center_footer);
        footerText = (TextView) footerView.findViewById(2131165200);
        loadMoreButton = (Button) footerView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new RetryClickListener(this));
        attachFooter();
    }

    /**
     * Resends the request for the current pageIndex without advancing it, so the same page is
     * fetched again.
     */
    public void reloadPage() {
        showFooterLoading();
        requestQueue.sendBytesRequest("http://books.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(44, (new StringBuilder("&pageIndex=")).append(pageIndex).append("&pageNum=").append(pageSize).toString()), 44);
    }

    public void showFooterLoading() {
        footerProgress.setVisibility(View.VISIBLE);
        loadMoreButton.setVisibility(View.INVISIBLE);
        footerText.setText((CharSequence) "正在下载中……");
        footerView.setVisibility(View.VISIBLE);
        listView.invalidate();
    }

    public void hideFooterLoading() {
        footerView.setVisibility(View.INVISIBLE);
        listView.invalidate();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2130903200);
        ImageButton imagebutton = (ImageButton) findViewById(R.id.iv_left);
        if (imagebutton != null)
            imagebutton.setOnClickListener(new BackClickListener2(this));
        topupButton = (Button) findViewById(R.id.btnUserHuiBaoBookcityShujia);
        hiddenButton = (Button) findViewById(R.id.btnUserHuiBaoChongzhimiMain);
        emptyText = (TextView) findViewById(R.id.txtUserHuiBaoGeren);
        reloadText = (TextView) findViewById(R.id.txtBookcityBookHint);
        reloadText.setText(Html.fromHtml("<u> <font color='blue'>   重新载入</font></u>"));
        reloadText.setOnClickListener(new ResetClickListener(this));
        topupButton.setOnClickListener(new NoopClickListener(this));
        hiddenButton.setOnClickListener(new ReloadClickListener(this));
        hiddenButton.setVisibility(View.GONE);
        loading = false;
        listView = (ListView) findViewById(R.id.lvUserHuiBaoChongzhimiBookcity);
        listView.setVisibility(View.VISIBLE);
        // records is static and may still hold rows from an earlier instance, so it is emptied
        // before the new adapter wraps it.
        if (records != null)
            records.clear();
        // The footer is added before resetRecords sets the adapter, because before Android 4.4
        // addFooterView throws if it is called after setAdapter.
        initFooterView();
        resetRecords();
        requestFirstPage();
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
    }

    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
}
