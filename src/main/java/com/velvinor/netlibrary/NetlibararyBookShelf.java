package com.velvinor.netlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

/**
 * The network bookshelf's menu: one row per list of MainActivity (uploads, recommended, shared,
 * recommended and shared). Rows 2 and 3 carry the count of new items the server reported.
 */
public class NetlibararyBookShelf extends Activity {

    /** MainActivity's "list" extra for each row. */
    static final int[] LIST_TYPES = { 0, 5, 3, 4 };
    static final String[] LABELS = { "我的上传", "推荐及分享", "好友推荐", "好友分享" };
    static final int[] ICONS = { R.drawable.netibrary_upload_disenable, R.drawable.netibrary_more_disenable,
            R.drawable.netibrary_keys_disenable, R.drawable.netibrary_sort_disenable };

    ListView menuList;
    BookShelfMenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.netlibrary_bookshelf);

        ((TextView) findViewById(R.id.textview_title)).setText("网络书架");
        ImageButton closeButton = (ImageButton) findViewById(R.id.imageButton_return);
        closeButton.setOnClickListener(new BookShelfCloseListener(this));
        menuList = (ListView) findViewById(R.id.listview);
        menuAdapter = new BookShelfMenuAdapter(this, LABELS, ICONS);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new BookShelfItemClickListener(this));
    }

    /** Opens the list of the row. */
    void openMenuItem(int position) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("list", LIST_TYPES[position]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
        // The new-item counts are cleared when a list has been shown.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0, "帮助");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AlertDialog.Builder(this).setTitle("网络书架-帮助")
                .setMessage("我的上传：通过邮件或网站上传到网络书架的文件。\n好友推荐、好友分享：好友推荐或分享给您的文件。\n点击文件即可下载，下载完成后点击即可打开。")
                .setPositiveButton("确定", new BookShelfDialogPositiveListener(this))
                .setNegativeButton("取消", new BookShelfDialogNegativeListener(this)).show();
        return true;
    }
}
