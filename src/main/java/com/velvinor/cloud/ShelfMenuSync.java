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

/**
 * Tracks shelf menu versions per user. ChapterItem fields are reused: position is id, count is
 * isdelete, flags is issync and status is version.
 */
public class ShelfMenuSync {

	private Context context = null;

	private CloudDatabase dbHelper = null;
	private int flag;
	private int serverVersion;

	public ShelfMenuSync(Context context) {
		this.context = context;
		this.dbHelper = CloudDatabase.getInstance(this.context);
	}

	/**
	 * Always true, so existing menus are never rewritten from the server.
	 */
	private boolean checkMenu(ChapterItem paramShelfMenuRec) {
		return true;
	}

	public boolean deleteMenu(int paramInt) {
		return this.dbHelper
				.execSql(
						"DELETE FROM Cloud_shelf_menu WHERE userid=? AND id=?",
						new Object[] { UserSettings.getUserName(),
								String.valueOf(paramInt) });
	}

	public List getAllMenus() {
		ArrayList localArrayList = new ArrayList();
		Cursor localCursor = queryMenus();
		if (localCursor != null) {
			while (localCursor.moveToNext()) {
				ChapterItem labelItem = new ChapterItem();
				try {
					labelItem.position = localCursor.getInt(localCursor
							.getColumnIndexOrThrow("id"));
					labelItem.name = localCursor.getString(localCursor
							.getColumnIndexOrThrow("name"));
					labelItem.count = localCursor.getInt(localCursor
							.getColumnIndexOrThrow("isdelete"));
					labelItem.flags = localCursor.getInt(localCursor
							.getColumnIndexOrThrow("issync"));
					labelItem.status = localCursor.getInt(localCursor
							.getColumnIndexOrThrow("version"));
					localArrayList.add(labelItem);
				} catch (Exception localException) {
				}
			}
			localCursor.close();
		}
		return localArrayList;
	}

	public byte[] buildMenuRequest() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(
				CloudSync.buildRequestParams(this.context,
						145)).append(
				"&cliSynVersion=");
		localStringBuffer.append(getShelfMenuVersion());
		String paramStr = localStringBuffer.toString();
		CloudSync.logCloud("上行：" + paramStr);
		return paramStr.getBytes();
	}

	public ChapterItem getMenu(int paramInt) {
		Cursor localCursor = queryMenu(paramInt);
		ChapterItem localShelfMenuRec = null;
		try {
			if (!(localCursor.moveToFirst()))
				return localShelfMenuRec;

			localShelfMenuRec = new ChapterItem();
			localShelfMenuRec.position = localCursor
					.getInt(localCursor.getColumnIndexOrThrow("id"));
			localShelfMenuRec.name = localCursor.getString(localCursor
					.getColumnIndexOrThrow("name"));
			localShelfMenuRec.count = localCursor.getInt(localCursor
					.getColumnIndexOrThrow("isdelete"));
			localShelfMenuRec.flags = localCursor.getInt(localCursor
					.getColumnIndexOrThrow("issync"));
			localShelfMenuRec.status = localCursor.getInt(localCursor
					.getColumnIndexOrThrow("version"));
		} catch (Exception localException) {
			localException.printStackTrace();
			localShelfMenuRec = null;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}

		return localShelfMenuRec;
	}

	/**
	 * Returns paramInt2 when the menu is missing or its version cannot be read.
	 */
	public int getMenuVersion(int paramInt1, int paramInt2) {
		int j = paramInt2;
		Cursor localCursor = queryMenu(paramInt1);

		if ((localCursor == null) || (!(localCursor.moveToFirst()))) {
			if (localCursor != null)
				localCursor.close();
			return j;
		}

		try {
			j = localCursor.getInt(localCursor.getColumnIndex("version"));
		} catch (Exception localException) {
		}
		localCursor.close();

		return j;
	}

	/**
	 * This is the smallest version over all menus, or -1 with none. For example, versions 7,3,5
	 * give 3.
	 */
	public int getMinVersion() {
		int j = -1;
		int i = 0;
		List localList = getAllMenus();
		if ((localList != null) && (localList.size() > 0)) {
			j = ((ChapterItem) localList.get(0)).status;
			i = 0;
		}

		while (i < localList.size()) {
			if (j > ((ChapterItem) localList.get(i)).status)
				j = ((ChapterItem) localList.get(i)).status;
			++i;
		}

		return j;
	}

	/**
	 * The value is -1 until a shelfMenu row exists for this user.
	 */
	public int getShelfMenuVersion() {
		int j = -1;
		String[] arrayOfString = { UserSettings.getUserName(), "shelfMenu" };
		Cursor localCursor = this.dbHelper
				.query(
						"SELECT * FROM Cloud_version WHERE userid=? AND name=?",
						arrayOfString);
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				try {
					j = localCursor.getInt(localCursor.getColumnIndex("version"));
				} catch (Exception localException) {
				}

			}
			localCursor.close();
		}
		return j;
	}

	private boolean insertMenu(ChapterItem paramShelfMenuRec) {
		Object[] arrayOfObject = new Object[6];
		arrayOfObject[0] = UserSettings.getUserName();
		arrayOfObject[1] = String.valueOf(paramShelfMenuRec.position);
		arrayOfObject[2] = paramShelfMenuRec.name;
		arrayOfObject[3] = String.valueOf(paramShelfMenuRec.count);
		arrayOfObject[4] = String.valueOf(paramShelfMenuRec.flags);
		arrayOfObject[5] = String.valueOf(paramShelfMenuRec.status);
		return this.dbHelper
				.execSql(
						"INSERT INTO Cloud_shelf_menu (userid,id,name,isdelete,issync,version) VALUES(?,?,?,?,?,?)",
						arrayOfObject);
	}

	private boolean insertVersion(String paramString, int paramInt) {
		String[] arrayOfString = new String[3];
		arrayOfString[0] = UserSettings.getUserName();
		arrayOfString[1] = paramString;
		arrayOfString[2] = String.valueOf(paramInt);
		return this.dbHelper
				.execSql(
						"INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)",
						(Object[]) arrayOfString);
	}

	private Cursor queryMenu(int paramInt) {
		String[] arrayOfString = new String[2];
		arrayOfString[0] = UserSettings.getUserName();
		arrayOfString[1] = String.valueOf(paramInt);
		return this.dbHelper
				.query(
						"SELECT * FROM Cloud_shelf_menu WHERE userid=? AND id=?",
						arrayOfString);
	}

	private Cursor queryMenus() {
		String[] arrayOfString = new String[1];
		arrayOfString[0] = UserSettings.getUserName();
		return this.dbHelper.query(
				"SELECT * FROM Cloud_shelf_menu WHERE userid=?", arrayOfString);
	}

	public boolean isMenuEmpty() {
		boolean bool = true;
		Cursor localCursor = queryMenus();
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				bool = false;
				localCursor.close();
			} else {
				localCursor.close();
			}
		}

		return bool;
	}

	/**
	 * Updates the shelfMenu row when it exists and inserts one otherwise.
	 */
	public boolean saveShelfMenuVersion(int paramInt) {
		boolean bool = false;
		String[] arrayOfString = { UserSettings.getUserName(), "shelfMenu" };
		Cursor localCursor = this.dbHelper
				.query(
						"SELECT * FROM Cloud_version WHERE userid=? AND name=?",
						arrayOfString);
		if (localCursor == null) {
			bool = insertVersion("shelfMenu", paramInt);
		} else {
			if (localCursor.moveToFirst())
				bool = updateVersion("shelfMenu", paramInt);
			else {
				bool = insertVersion("shelfMenu", paramInt);
			}
			localCursor.close();
		}
		return bool;
	}

	public boolean updateAllMenuVersions(int paramInt) {
		String[] arrayOfString = new String[2];
		arrayOfString[0] = String.valueOf(paramInt);
		arrayOfString[1] = UserSettings.getUserName();
		return this.dbHelper.execSql(
				"UPDATE Cloud_shelf_menu SET version=? WHERE userid=?",
				(Object[]) arrayOfString);
	}

	public boolean updateMenuVersion(int paramInt1, int paramInt2) {
		String[] arrayOfString = new String[3];
		arrayOfString[0] = String.valueOf(paramInt2);
		arrayOfString[1] = UserSettings.getUserName();
		arrayOfString[2] = String.valueOf(paramInt1);
		return this.dbHelper
				.execSql(
						"UPDATE Cloud_shelf_menu SET version=? WHERE userid=? AND id=?",
						(Object[]) arrayOfString);
	}

	private boolean updateVersion(String paramString, int paramInt) {
		String[] arrayOfString = new String[3];
		arrayOfString[0] = String.valueOf(paramInt);
		arrayOfString[1] = UserSettings.getUserName();
		arrayOfString[2] = paramString;
		return this.dbHelper
				.execSql(
						"UPDATE Cloud_version SET version=? WHERE userid=? AND name=?",
						(Object[]) arrayOfString);
	}

	/**
	 * Stops at the first failed delete or save. The overall version is saved only when every menu
	 * succeeds.
	 */
	private boolean applyMenus(List paramList, int paramInt) {
		if (paramList == null) {
			return false;
		}
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			ChapterItem localShelfMenuRec = (ChapterItem) localIterator.next();
			if (localShelfMenuRec.count == 1) {
				boolean isSave = deleteMenu(localShelfMenuRec.position);
				if (!isSave) {
					return false;
				}
			} else {
				boolean isSave = saveMenuItem(localShelfMenuRec);
				if (!isSave)
					return false;
			}
		}

		return saveShelfMenuVersion(paramInt);
	}

	public boolean syncFromJson(String paramJSONStr) {
		boolean paramVal = false;
		if (paramJSONStr != null) {
			CloudSync.logCloud("下行：" + paramJSONStr);
			List labelList = parseMenus(paramJSONStr);
			int shelfMenuVer = getShelfMenuVersion();
			// A first sync with no local version always applies. After that, only flag 1 applies.
			if ((shelfMenuVer == -1) || (this.flag == 1)) {
				paramVal = applyMenus(labelList, this.serverVersion);
			}
		}
		return paramVal;
	}

	private List parseMenus(String jsonStr) {
		if (jsonStr == null)
			return null;

		ArrayList labelItemList = new ArrayList();
		try {
			JSONObject localJSONObject = new JSONObject(jsonStr);
			this.flag = localJSONObject.getInt("flag");
			this.serverVersion = localJSONObject.getInt("serSynVersion");
			JSONArray localJSONArray = localJSONObject.getJSONArray("data");
			JSONObject localJSONObject1;
			ChapterItem labelItem;
			for (int j = 0; j < localJSONArray.length(); ++j) {
				localJSONObject1 = localJSONArray.getJSONObject(j);
				labelItem = new ChapterItem();
				labelItem.position = localJSONObject1.getInt("id");
				labelItem.name = localJSONObject1.getString("name");
				labelItem.count = localJSONObject1.getInt("isdelete");
				// Parsed menus are marked synced. Their version is left unset here.
				labelItem.flags = 1;
				labelItemList.add(labelItem);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
		return labelItemList;
	}

	private boolean saveMenuItem(ChapterItem paramShelfMenuRec) {
		if (paramShelfMenuRec == null) {
			return false;
		}
		if (existsMenu(paramShelfMenuRec.position))
			return checkMenu(paramShelfMenuRec);

		// A new menu starts at version -1, so getMinVersion asks the server for its full history.
		paramShelfMenuRec.status = -1;
		return insertMenu(paramShelfMenuRec);
	}

	private boolean existsMenu(int paramInt) {
		boolean paramVal = false;
		Cursor localCursor = queryMenu(paramInt);
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				paramVal = true;
				localCursor.close();
			} else {
				localCursor.close();
			}
		}
		return paramVal;
	}
}
