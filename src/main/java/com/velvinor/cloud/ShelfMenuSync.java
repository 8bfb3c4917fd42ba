/*
 * Keeps the per-user menu table Cloud_shelf_menu and the shelfMenu row of Cloud_version, and
 * applies the server's menu list. A reply goes through syncFromJson: parseMenus reads flag,
 * serSynVersion and the items into fields and ChapterItem records. applyMenus then deletes menus
 * marked isdelete 1, inserts unknown ones and saves the version only when every step succeeded.
 * BookShelfSync uses the per-menu version column to build its requests and to record server
 * versions after a sync. ChapterItem fields are reused: position is the id, count is isdelete,
 * flags is issync and status is version.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;

import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfMenuSync {

	private Context context = null;

	private CloudDatabase dbHelper = null;
	/**
	 * flag and serverVersion are set by parseMenus and read by syncFromJson in the same call.
	 */
	private int flag;
	private int serverVersion;

	public ShelfMenuSync(Context context) {
		this.context = context;
		this.dbHelper = CloudDatabase.getInstance(this.context);
	}

	/**
	 * Accepts every existing menu, so saveMenuItem leaves a stored menu unchanged.
	 */
	private boolean checkMenu(ChapterItem menu) {
		return true;
	}

	public boolean deleteMenu(int menuId) {
		return this.dbHelper
				.execSql(
						"DELETE FROM Cloud_shelf_menu WHERE userid=? AND id=?",
						new Object[] { UserSettings.getUserName(),
								String.valueOf(menuId) });
	}

	/**
	 * Rows that fail to read are skipped; an empty or null cursor gives an empty list.
	 */
	public List getAllMenus() {
		ArrayList menus = new ArrayList();
		Cursor cursor = queryMenus();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChapterItem labelItem = new ChapterItem();
				try {
					labelItem.position = cursor.getInt(cursor
							.getColumnIndexOrThrow("id"));
					labelItem.name = cursor.getString(cursor
							.getColumnIndexOrThrow("name"));
					labelItem.count = cursor.getInt(cursor
							.getColumnIndexOrThrow("isdelete"));
					labelItem.flags = cursor.getInt(cursor
							.getColumnIndexOrThrow("issync"));
					labelItem.status = cursor.getInt(cursor
							.getColumnIndexOrThrow("version"));
					menus.add(labelItem);
				} catch (Exception e) {
				}
			}
			cursor.close();
		}
		return menus;
	}

	/**
	 * Request body for sync type 145, carrying the stored shelfMenu version, or -1 when none is
	 * saved.
	 */
	public byte[] buildMenuRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				CloudSync.buildRequestParams(this.context,
						145)).append(
				"&cliSynVersion=");
		buffer.append(getShelfMenuVersion());
		String request = buffer.toString();
		CloudSync.logCloud("上行：" + request);
		return request.getBytes();
	}

	/**
	 * Returns null when no row matches or a read fails; a null cursor also fails inside the try
	 * and ends as null.
	 */
	public ChapterItem getMenu(int menuId) {
		Cursor cursor = queryMenu(menuId);
		ChapterItem menu = null;
		try {
			if (!(cursor.moveToFirst()))
				return menu;

			menu = new ChapterItem();
			menu.position = cursor
					.getInt(cursor.getColumnIndexOrThrow("id"));
			menu.name = cursor.getString(cursor
					.getColumnIndexOrThrow("name"));
			menu.count = cursor.getInt(cursor
					.getColumnIndexOrThrow("isdelete"));
			menu.flags = cursor.getInt(cursor
					.getColumnIndexOrThrow("issync"));
			menu.status = cursor.getInt(cursor
					.getColumnIndexOrThrow("version"));
		} catch (Exception e) {
			e.printStackTrace();
			menu = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return menu;
	}

	/**
	 * Returns defaultVersion when the menu is missing or its version cannot be read.
	 */
	public int getMenuVersion(int menuId, int defaultVersion) {
		int version = defaultVersion;
		Cursor cursor = queryMenu(menuId);

		if ((cursor == null) || (!(cursor.moveToFirst()))) {
			if (cursor != null)
				cursor.close();
			return version;
		}

		try {
			version = cursor.getInt(cursor.getColumnIndex("version"));
		} catch (Exception e) {
		}
		cursor.close();

		return version;
	}

	/**
	 * Lowest version among the user's menus, or -1 with none. Example: versions 7, 3, 9 give 3. A
	 * menu added by saveMenuItem holds -1, so it pulls the minimum down to -1.
	 */
	public int getMinVersion() {
		int minVersion = -1;
		int i = 0;
		List menus = getAllMenus();
		if ((menus != null) && (menus.size() > 0)) {
			minVersion = ((ChapterItem) menus.get(0)).status;
			i = 0;
		}

		while (i < menus.size()) {
			if (minVersion > ((ChapterItem) menus.get(i)).status)
				minVersion = ((ChapterItem) menus.get(i)).status;
			++i;
		}

		return minVersion;
	}

	/**
	 * Returns -1 when no shelfMenu row exists or its version can't be read.
	 */
	public int getShelfMenuVersion() {
		int version = -1;
		String[] args = { UserSettings.getUserName(), "shelfMenu" };
		Cursor cursor = this.dbHelper
				.query(
						"SELECT * FROM Cloud_version WHERE userid=? AND name=?",
						args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					version = cursor.getInt(cursor.getColumnIndex("version"));
				} catch (Exception e) {
				}

			}
			cursor.close();
		}
		return version;
	}

	/**
	 * Every value is bound as text.
	 */
	private boolean insertMenu(ChapterItem menu) {
		Object[] args = new Object[6];
		args[0] = UserSettings.getUserName();
		args[1] = String.valueOf(menu.position);
		args[2] = menu.name;
		args[3] = String.valueOf(menu.count);
		args[4] = String.valueOf(menu.flags);
		args[5] = String.valueOf(menu.status);
		return this.dbHelper
				.execSql(
						"INSERT INTO Cloud_shelf_menu (userid,id,name,isdelete,issync,version) VALUES(?,?,?,?,?,?)",
						args);
	}

	private boolean insertVersion(String name, int version) {
		String[] args = new String[3];
		args[0] = UserSettings.getUserName();
		args[1] = name;
		args[2] = String.valueOf(version);
		return this.dbHelper
				.execSql(
						"INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)",
						(Object[]) args);
	}

	private Cursor queryMenu(int menuId) {
		String[] args = new String[2];
		args[0] = UserSettings.getUserName();
		args[1] = String.valueOf(menuId);
		return this.dbHelper
				.query(
						"SELECT * FROM Cloud_shelf_menu WHERE userid=? AND id=?",
						args);
	}

	private Cursor queryMenus() {
		String[] args = new String[1];
		args[0] = UserSettings.getUserName();
		return this.dbHelper.query(
				"SELECT * FROM Cloud_shelf_menu WHERE userid=?", args);
	}

	public boolean isMenuEmpty() {
		boolean empty = true;
		Cursor cursor = queryMenus();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				empty = false;
				cursor.close();
			} else {
				cursor.close();
			}
		}

		return empty;
	}

	/**
	 * Updates the shelfMenu row when one exists and inserts it otherwise; a null cursor also leads
	 * to an insert.
	 */
	public boolean saveShelfMenuVersion(int version) {
		boolean saved = false;
		String[] args = { UserSettings.getUserName(), "shelfMenu" };
		Cursor cursor = this.dbHelper
				.query(
						"SELECT * FROM Cloud_version WHERE userid=? AND name=?",
						args);
		if (cursor == null) {
			saved = insertVersion("shelfMenu", version);
		} else {
			if (cursor.moveToFirst())
				saved = updateVersion("shelfMenu", version);
			else {
				saved = insertVersion("shelfMenu", version);
			}
			cursor.close();
		}
		return saved;
	}

	/**
	 * Stamps every menu of the user with one version; startDownload calls this before applying
	 * books.
	 */
	public boolean updateAllMenuVersions(int version) {
		String[] args = new String[2];
		args[0] = String.valueOf(version);
		args[1] = UserSettings.getUserName();
		return this.dbHelper.execSql(
				"UPDATE Cloud_shelf_menu SET version=? WHERE userid=?",
				(Object[]) args);
	}

	public boolean updateMenuVersion(int menuId, int version) {
		String[] args = new String[3];
		args[0] = String.valueOf(version);
		args[1] = UserSettings.getUserName();
		args[2] = String.valueOf(menuId);
		return this.dbHelper
				.execSql(
						"UPDATE Cloud_shelf_menu SET version=? WHERE userid=? AND id=?",
						(Object[]) args);
	}

	private boolean updateVersion(String name, int version) {
		String[] args = new String[3];
		args[0] = String.valueOf(version);
		args[1] = UserSettings.getUserName();
		args[2] = name;
		return this.dbHelper
				.execSql(
						"UPDATE Cloud_version SET version=? WHERE userid=? AND name=?",
						(Object[]) args);
	}

	/**
	 * Stops at the first failed delete or save and returns false without saving the version. The
	 * shelfMenu version is written only after every menu succeeded, and a null list from bad JSON
	 * gives false.
	 */
	private boolean applyMenus(List menus, int version) {
		if (menus == null) {
			return false;
		}
		Iterator iterator = menus.iterator();
		while (iterator.hasNext()) {
			ChapterItem menu = (ChapterItem) iterator.next();
			if (menu.count == 1) {
				boolean isSave = deleteMenu(menu.position);
				if (!isSave) {
					return false;
				}
			} else {
				boolean isSave = saveMenuItem(menu);
				if (!isSave)
					return false;
			}
		}

		return saveShelfMenuVersion(version);
	}

	/**
	 * Applies the reply when no shelfMenu version is stored yet or the server flag is 1; otherwise
	 * returns false.
	 */
	public boolean syncFromJson(String jsonStr) {
		boolean applied = false;
		if (jsonStr != null) {
			CloudSync.logCloud("下行：" + jsonStr);
			List labelList = parseMenus(jsonStr);
			int shelfMenuVer = getShelfMenuVersion();
			// A JSON error after flag is read leaves flag set, but the null list then makes
			// applyMenus return false.
			if ((shelfMenuVer == -1) || (this.flag == 1)) {
				applied = applyMenus(labelList, this.serverVersion);
			}
		}
		return applied;
	}

	private List parseMenus(String jsonStr) {
		if (jsonStr == null)
			return null;

		ArrayList labelItemList = new ArrayList();
		try {
			JSONObject response = new JSONObject(jsonStr);
			this.flag = response.getInt("flag");
			this.serverVersion = response.getInt("serSynVersion");
			JSONArray dataArray = response.getJSONArray("data");
			JSONObject menuObject;
			ChapterItem labelItem;
			for (int j = 0; j < dataArray.length(); ++j) {
				menuObject = dataArray.getJSONObject(j);
				labelItem = new ChapterItem();
				labelItem.position = menuObject.getInt("id");
				labelItem.name = menuObject.getString("name");
				labelItem.count = menuObject.getInt("isdelete");
				// Every server menu is marked issync 1; its version is left to saveMenuItem.
				labelItem.flags = 1;
				labelItemList.add(labelItem);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
		return labelItemList;
	}

	/**
	 * Inserts only new ids, with version -1; an id already stored is kept as it is and counts as
	 * saved.
	 */
	private boolean saveMenuItem(ChapterItem menu) {
		if (menu == null) {
			return false;
		}
		if (existsMenu(menu.position))
			return checkMenu(menu);

		menu.status = -1;
		return insertMenu(menu);
	}

	private boolean existsMenu(int menuId) {
		boolean exists = false;
		Cursor cursor = queryMenu(menuId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				exists = true;
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return exists;
	}
}
