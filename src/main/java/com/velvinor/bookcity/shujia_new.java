package com.velvinor.bookcity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.netlibrary.MainActivity;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.user.yonghuactivity;
import com.velvinor.util.FileSelectedExplorer;
import com.velvinor.webview.HomePage;

/**
 * The main tab host: 0 the shelf (shujia), 1 the web home page, 2 the book city, 3 the rankings,
 * 4 the user centre. Its header holds the shelf's category button, the ranking button, the
 * search box and the import and recommendation buttons that the shelf and the rank screens use.
 */
public class shujia_new extends TabActivity {
    public static shujia_new instance = null;
    public static TabHost tabHost = null;
    static final String[] rankNames = { "总排行", "月排行", "周排行", "新书榜" };

    View topLayout;
    Button leftButton;
    Button rankButton;
    View borrowLayout;
    boolean borrowEnabled;
    final BooleanOption helpOption = new BooleanOption("Option", "ShowShelfHelp", true);
    ItemPopupMenu leftButtonHelper;
    GridPopup rankHelper;
    GestureDetector gestureDetector;
    /** The drawer over the tabs (import, recommendations) and the overlay shown while it is open. */
    Panel panel;
    View overlayLayout;
    boolean menuShown = false;
    private android.widget.PopupWindow menuWindow;
    final Handler messageHandler = new BookshelfMessageHandler(this);
    final Handler menuHandler = new BookshelfUpdateHandler(this);

    public static void selectTab(int index) {
        if (tabHost != null) {
            tabHost.setCurrentTab(index);
        }
    }

    public static void showTab(int index) {
        selectTab(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        instance = this;
        ActivityTracker.add(this);
        setContentView(R.layout.shujia_new);
        topLayout = findViewById(R.id.top_layout);
        leftButton = (Button) findViewById(R.id.btn_left);
        rankButton = (Button) findViewById(R.id.btn_rank);
        borrowLayout = findViewById(R.id.borrow_layout);
        borrowEnabled = helpOption.getValue();
        leftButton.setOnClickListener(new RefreshClickListener(this));
        rankButton.setOnClickListener(new ShelfRefreshListener(this));
        leftButtonHelper = new BookshelfSpinnerPopup(this, this, leftButton);
        rankHelper = new BookshelfGridPopup(this, this, rankButton);
        rankHelper.setItems(rankNames);
        ((CheckBox) findViewById(R.id.borrow_check)).setOnCheckedChangeListener(new SwitchCheckedListener(this));
        findViewById(R.id.borrow_close).setOnClickListener(new PanelHideListener(this));
        AutoCompleteTextView searchBox = (AutoCompleteTextView) findViewById(R.id.search_box);
        searchBox.setOnFocusChangeListener(new SearchHintFocusListener(this, searchBox));
        searchBox.setOnKeyListener(new SearchKeyListener(this, searchBox));
        ((ImageButton) findViewById(R.id.btn_search)).setOnClickListener(new SearchClickListener(this, searchBox));
        findViewById(R.id.btn_import).setOnClickListener(new LocalImportListener(this));
        findViewById(R.id.btn_recommend).setOnClickListener(new RecommendationListener(this));
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
        topLayout.setOnTouchListener(new BookshelfTouchListener(this));
        panel = (Panel) findViewById(R.id.panel);
        overlayLayout = findViewById(R.id.overlay_layout);
        panel.listener = new BookshelfPanelListener(this);
        overlayLayout.setOnClickListener(new BookshelfCloseListener(this));
        findViewById(R.id.panel_close).setOnClickListener(new BookshelfCloseListener(this));

        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("0").setIndicator(getString(R.string.tab_btn_1))
                .setContent(new Intent(this, shujia.class)));
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(getString(R.string.tab_btn_2))
                .setContent(new Intent(this, HomePage.class)));
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator(getString(R.string.tab_btn_3))
                .setContent(new Intent(this, bookmainmenu.class)));
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator(getString(R.string.tab_btn_4))
                .setContent(new Intent(this, ClassificationRank.class).putExtra("type", 0)));
        tabHost.addTab(tabHost.newTabSpec("4").setIndicator(getString(R.string.tab_btn_5))
                .setContent(new Intent(this, yonghuactivity.class)));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                boolean shelf = "0".equals(tabId);
                leftButton.setVisibility(shelf ? View.VISIBLE : View.GONE);
                rankButton.setVisibility("3".equals(tabId) ? View.VISIBLE : View.GONE);
            }
        });
        rankButton.setVisibility(View.GONE);
        selectTab(getIntent().getIntExtra("tab", 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        if (instance == this) {
            instance = null;
            tabHost = null;
        }
    }

    public void setTopVisible(boolean visible) {
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the shelf category that the shelf is in on the category button. */
    public void setLeftLabel(int category) {
        leftButtonHelper.selectIndex(category);
        String name = leftButtonHelper.getSelectedName();
        leftButton.setText(name != null && name.length() > 0 ? name : getString(R.string.tab_btn_1));
    }

    public void setMenuShown(boolean shown) {
        menuShown = shown;
    }

    /** The menu key opens the shelf's menu, or closes it when it is open. */
    public void toggleMenu() {
        if (menuShown && menuWindow != null) {
            menuWindow.dismiss();
        } else if (shujia.instance != null) {
            menuWindow = shujia.instance.createMenuPopup(0);
            menuWindow.showAtLocation(tabHost, android.view.Gravity.BOTTOM, 0, 0);
            menuShown = true;
        }
    }

    void setLeftButtonBackground(boolean pressed) {
        leftButton.setPressed(pressed);
    }

    void setRankButtonBackground(boolean pressed) {
        rankButton.setPressed(pressed);
    }

    void setBorrowVisible(boolean visible) {
        borrowLayout.setVisibility(visible && borrowEnabled ? View.VISIBLE : View.GONE);
    }

    void updateRankText(int position) {
        rankButton.setText(rankNames[position]);
    }

    /** The ranking screen shown in the current tab, or null. */
    ClassificationRank currentRank() {
        Activity current = getCurrentActivity();
        return current instanceof ClassificationRank ? (ClassificationRank) current : null;
    }

    void refreshRank() {
        selectTab(3);
    }

    void openLocalBooks() {
        startActivity(new Intent(this, FileSelectedExplorer.class));
    }

    void handleMenuItem(int tab) {
        selectTab(tab);
    }

    /** Shows the server's upgrade notice; the link opens the download page in the browser. */
    void showUpgradeDialog(String text, boolean withLink) {
        CenteredDialog dialog = new CenteredDialog(this, R.layout.iyd_warningdialog, R.style.dialog);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("版本更新");
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(text);
        Button ok = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        String url = text.substring(Math.max(0, text.indexOf("http")));
        if (withLink && url.startsWith("http")) {
            ok.setOnClickListener(new ExternalLinkListener(this, dialog, url));
        } else {
            ok.setOnClickListener(new DialogDismissListener(this, dialog));
        }
        cancel.setOnClickListener(new DialogCloseListener(this, dialog));
        dialog.show();
    }
}
