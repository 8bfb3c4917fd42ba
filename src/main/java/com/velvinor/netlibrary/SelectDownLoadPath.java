package com.velvinor.netlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Folder picker for downloads and copies. The list shows the sub folders of currentPath (and an
 * entry for the parent folder); "确定" returns RESULT_OK with the chosen folder, ending in "/", in
 * the extra "path". Started for a result (request code 0) by the network bookshelf and the shelf.
 */
public class SelectDownLoadPath extends Activity {

	String currentPath;
	TextView pathText;
	List<Map<String, Object>> pathItems = new ArrayList<Map<String, Object>>();
	PathListAdapter pathAdapter;
	private View pathPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_path);

		currentPath = BookCityHelper.getStoragePath().getAbsolutePath();
		pathText = (TextView) findViewById(R.id.Textwenjianlujing);
		pathText.setText(currentPath);

		pathPanel = (LinearLayout) findViewById(R.id.layout_body);
		ListView listView = (ListView) findViewById(R.id.listview);
		loadPath(currentPath);
		pathAdapter = new PathListAdapter(this, this, pathItems);
		listView.setAdapter(pathAdapter);
		listView.setOnItemClickListener(new PathItemClickListener(this));

		Button openButton = (Button) findViewById(R.id.btn_open);
		openButton.setText("选择文件夹");
		openButton.setOnClickListener(new PathToggleOnListener(this));
		Button closeButton = (Button) findViewById(R.id.close);
		closeButton.setText("收起");
		closeButton.setOnClickListener(new PathToggleOffListener(this));
		Button okButton = (Button) findViewById(R.id.button_save);
		okButton.setText("确定");
		okButton.setOnClickListener(new PathConfirmListener(this));
		Button cancelButton = (Button) findViewById(R.id.button_cancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new PathCancelListener(this));

		((Button) findViewById(R.id.tab_btn_1)).setOnClickListener(new PathTabAllListener(this));
		((Button) findViewById(R.id.tab_btn_2)).setOnClickListener(new PathTabSecondListener(this));
		((Button) findViewById(R.id.tab_btn_3)).setOnClickListener(new PathTabThirdListener(this));
		((Button) findViewById(R.id.tab_btn_4)).setOnClickListener(new PathTabFourthListener(this));
		((Button) findViewById(R.id.tab_btn_5)).setOnClickListener(new PathTabFifthListener(this));

		showPathPanel(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}

	/**
	 * Fills pathItems with the folder's parent ("返回上一级", unless it is the root) and its visible
	 * sub folders by name. Each row: "icon", "context" (the name shown) and "path".
	 */
	void loadPath(String path) {
		pathItems.clear();
		File dir = new File(path);
		File parent = dir.getParentFile();
		if (parent != null) {
			Map<String, Object> up = new HashMap<String, Object>();
			up.put("icon", Integer.valueOf(R.drawable.dl_doc));
			up.put("context", "返回上一级");
			up.put("path", parent.getAbsolutePath());
			pathItems.add(up);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory() && !files[i].getName().startsWith(".")) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("icon", Integer.valueOf(R.drawable.dl_doc));
					item.put("context", files[i].getName());
					item.put("path", files[i].getAbsolutePath());
					pathItems.add(item);
				}
			}
		}
	}

	/** Shows or hides the folder list. */
	void showPathPanel(boolean show) {
		pathPanel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Returns the folder shown, ending in "/", and closes. */
	final void confirmPath() {
		String path = currentPath.endsWith("/") ? currentPath : currentPath + "/";
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
}
