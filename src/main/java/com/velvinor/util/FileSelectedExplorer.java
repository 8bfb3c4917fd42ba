package com.velvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.StringTrimmer;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Book-import file browser. Rows are the up entry (cxy_type 0), book files (1) and directories
 * (2); a tap opens a directory or imports a book onto the shelf, and checked books are imported
 * together with the import button. The menu key opens the type options (txt, epub, pdf; at least
 * one stays on) and the name filter can be cleared there.
 */
public class FileSelectedExplorer extends Activity {

	/** The last message shown (import result); DismissListener closes it. */
	static Dialog messageDialog;
	/** The directory shown; kept while the app runs, so the browser reopens where it was. */
	static String currentPath = null;

	/** Path of each row, index-aligned with the adapter rows (row 0 of a sub directory is its parent). */
	String[] filePaths = new String[0];
	ExplorerListAdapter fileAdapter;
	View importButton;
	View inputEdit;
	View pathInput;
	int longClickPosition = -1;
	boolean firstOptionChecked = true;
	boolean secondOptionChecked = true;
	boolean thirdOptionChecked = true;

	private final List rows = new ArrayList();
	private List loadedRows = new ArrayList();
	private String[] loadedPaths = new String[0];
	private String filter = "";
	private ListView listView;
	private BackBlockingProgressDialog scanDialog;
	private final Handler handler = new ExplorerHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_explorer);

		pathInput = (TextView) findViewById(R.id.Textwenjianlujing);
		inputEdit = (EditText) findViewById(R.id.cxy_Editsearch);
		inputEdit.setOnKeyListener(new ExplorerKeyListener(this));
		((EditText) inputEdit).setHint("输入文件名关键字");
		Button searchButton = (Button) findViewById(R.id.cxy_Button03);
		searchButton.setText("搜索");
		searchButton.setOnClickListener(new ExplorerSearchClickListener(this));
		importButton = (Button) findViewById(R.id.cxy_Button00);
		((Button) importButton).setText("导入选中");
		importButton.setOnClickListener(new ExplorerImportClickListener(this));
		importButton.setEnabled(false);
		Button backButton = (Button) findViewById(R.id.cxy_Button01);
		backButton.setText("返回");
		backButton.setOnClickListener(new HideKeyboardClickListener(this));

		listView = (ListView) findViewById(R.id.cxy_ListView);
		fileAdapter = new ExplorerListAdapter(this, this, rows);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new RowClickListener(fileAdapter));
		listView.setOnItemLongClickListener(new ExplorerItemLongClickListener(this));
		registerForContextMenu(listView);

		scanDialog = new BackBlockingProgressDialog(this, this);
		scanDialog.setMessage("正在读取文件列表……");
		scanDialog.setCancelable(false);
		if (currentPath == null || currentPath.equals(File.separator)) {
			currentPath = File.separator;
			scanDialog.show();
			new RootDirectoryLoader(this).start();
		} else {
			openDirectory(currentPath);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (longClickPosition < 0 || longClickPosition >= rows.size())
			return;
		int type = ((Integer) fileAdapter.getItemData(longClickPosition).get("cxy_type")).intValue();
		if (type == 1)
			menu.add(0, 1, 0, "导入书架");
		else
			menu.add(0, 2, 0, "打开");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (longClickPosition >= 0 && longClickPosition < rows.size()) {
			if (item.getItemId() == 1) {
				String bookFile = (String) fileAdapter.getItemData(longClickPosition).get("cxy_path");
				if (isImported(bookFile))
					Toast.makeText(this, "已经存在", Toast.LENGTH_SHORT).show();
				else if (importBook(bookFile))
					Toast.makeText(this, "导入成功", Toast.LENGTH_SHORT).show();
			} else {
				fileAdapter.onRowClicked(longClickPosition);
			}
		}
		return true;
	}

	/** "/a/b" gives "/a", "/a" gives "/". */
	String getParentPath(String path) {
		String parent = new File(path).getParent();
		return parent == null ? File.separator : parent;
	}

	/** Lists the directory; the rows are shown through the handler. */
	void openDirectory(String path) {
		currentPath = path;
		scanDialog.show();
		loadDirectory(path);
	}

	/**
	 * Reads the directory's entries that pass the type options and the name filter: directories
	 * first, then books, each by name. May run off the UI thread; handler message 1 shows the rows
	 * and 2 ends the scan.
	 */
	void loadDirectory(String path) {
		List newRows = new ArrayList();
		List newPaths = new ArrayList();
		if (!path.equals(File.separator)) {
			Map up = new HashMap();
			up.put("cxy_type", Integer.valueOf(0));
			up.put("cxy_name", "..");
			up.put("cxy_info", "返回上一级");
			up.put("cxy_icon", Integer.valueOf(R.drawable.dl_doc));
			up.put("cxy_path", getParentPath(path));
			newRows.add(up);
			newPaths.add(getParentPath(path));
		}
		File[] files = new File(path).listFiles();
		if (files != null) {
			Arrays.sort(files);
			String keyword = filter == null ? "" : filter.toLowerCase();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String name = file.getName();
					if (name.startsWith("."))
						continue;
					if (keyword.length() > 0 && name.toLowerCase().indexOf(keyword) == -1)
						continue;
					Map row = new HashMap();
					if (pass == 0 && file.isDirectory()) {
						row.put("cxy_type", Integer.valueOf(2));
						row.put("cxy_icon", Integer.valueOf(R.drawable.dl_doc));
					} else if (pass == 1 && file.isFile() && isBookFile(name)) {
						row.put("cxy_type", Integer.valueOf(1));
						row.put("cxy_icon", Integer.valueOf(R.drawable.dl_book));
						row.put("cxy_info", formatSize(file.length()));
						row.put("cxy_checkable", Boolean.TRUE);
					} else {
						continue;
					}
					row.put("cxy_name", name);
					row.put("cxy_path", file.getAbsolutePath());
					newRows.add(row);
					newPaths.add(file.getAbsolutePath());
				}
			}
		}
		synchronized (this) {
			loadedRows = newRows;
			loadedPaths = (String[]) newPaths.toArray(new String[newPaths.size()]);
		}
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	/** Shows the rows of the last directory read. */
	void refreshList() {
		synchronized (this) {
			rows.clear();
			rows.addAll(loadedRows);
			filePaths = loadedPaths;
		}
		fileAdapter.clearChecks();
		fileAdapter.notifyDataSetChanged();
		((TextView) pathInput).setText(currentPath);
		listView.setSelection(0);
	}

	void onScanFinished() {
		if (scanDialog.isShowing())
			scanDialog.dismiss();
	}

	/** Shows only entries whose name contains the keyword (any case); "" shows all. */
	void setFilter(String keyword) {
		filter = keyword;
		((EditText) inputEdit).setText(keyword);
		openDirectory(currentPath);
	}

	final String getFilterInput() {
		return ((EditText) inputEdit).getText().toString().trim();
	}

	/** A book is imported when the current user's shelf holds a row with its path. */
	boolean isImported(String path) {
		String[] args = { path, UserSettings.getUserName() };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery("SELECT * FROM mybooks WHERE url=? and sortid = 1 and userid = ?;", args);
		boolean imported = cursor.moveToFirst();
		cursor.close();
		store.close();
		return imported;
	}

	/** Puts the file on the current user's shelf as a local book named after the file. */
	boolean importBook(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			Toast.makeText(this, "该文件已损坏。", Toast.LENGTH_SHORT).show();
			return false;
		}
		String title = file.getName();
		Object[] args = { "", title, "佚名", "本机", "1", path, Long.valueOf(System.currentTimeMillis()).toString(),
				UserSettings.getUserName(), StringTrimmer.toPinyin(title, 100), "1", "", "", "", "1" };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		boolean added = store.execSql(
				"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
				args);
		store.close();
		return added;
	}

	/** Imports every checked book and reports how many were added. */
	final void importChecked() {
		List positions = fileAdapter.getCheckedPositions();
		int added = 0, existing = 0;
		for (int i = 0; i < positions.size(); i++) {
			String bookFile = (String) fileAdapter.getItemData(((Integer) positions.get(i)).intValue()).get("cxy_path");
			if (isImported(bookFile))
				existing++;
			else if (importBook(bookFile))
				added++;
		}
		fileAdapter.clearChecks();
		fileAdapter.notifyDataSetChanged();
		String message = "成功导入" + added + "本书";
		if (existing > 0)
			message += "，" + existing + "本已在书架中";
		messageDialog = new AlertDialog.Builder(this).setTitle("导入").setMessage(message)
				.setPositiveButton("确定", new DismissListener()).create();
		messageDialog.show();
	}

	private void showOptionsMenu() {
		ExplorerMenu menu = new ExplorerMenu(this, this, R.layout.file_explorer_menu, R.style.dialog);
		CheckBox first = (CheckBox) menu.findViewById(R.id.checkBox1);
		first.setText("TXT");
		first.setChecked(firstOptionChecked);
		first.setOnCheckedChangeListener(new FirstOptionListener(this));
		CheckBox second = (CheckBox) menu.findViewById(R.id.checkBox2);
		second.setText("EPUB");
		second.setChecked(secondOptionChecked);
		second.setOnCheckedChangeListener(new SecondOptionListener(this));
		CheckBox third = (CheckBox) menu.findViewById(R.id.checkBox3);
		third.setText("PDF");
		third.setChecked(thirdOptionChecked);
		third.setOnCheckedChangeListener(new ThirdOptionListener(this));
		Button clearButton = (Button) menu.findViewById(R.id.cxy_Button02);
		clearButton.setText("清除过滤");
		clearButton.setOnClickListener(new ClearFilterClickListener(this, menu));
		Button closeButton = (Button) menu.findViewById(R.id.cxy_Button04);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new DismissMenuClickListener(this, menu));
		menu.setOnDismissListener(new ExplorerMenuDismissListener(this));
		menu.show();
	}

	/** First option: .txt; second: .epub; third: .pdf. */
	private boolean isBookFile(String name) {
		String lower = name.toLowerCase();
		return (firstOptionChecked && lower.endsWith(".txt"))
				|| (secondOptionChecked && lower.endsWith(".epub"))
				|| (thirdOptionChecked && lower.endsWith(".pdf"));
	}

	private static String formatSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return (size / 1024) + "K";
		return (size / (1024 * 1024)) + "." + (size % (1024 * 1024)) * 10 / (1024 * 1024) + "M";
	}
}
