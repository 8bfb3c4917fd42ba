package cn.velvinor.valrifen_apk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

@SuppressWarnings("deprecation")
class PaymentDbHelper extends SQLiteOpenHelper {
	final PaymentStore store;
	private final String createTableSql;

	public PaymentDbHelper(PaymentStore store, Context context,
			String dbName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbName, factory, version);
		this.store = store;
		this.createTableSql = 
				"CREATE TABLE payment ( _id INTEGER primary KEY autoincrement,key varchar(512),value Blob,createTime LONG,accessTime LONG);";
	}

	public String queryValue(String key) {
		String value = null;
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query("payment", new String[] { "value" }, "key=?",
				new String[] { key }, null, null, null);
		if (c.moveToFirst()) {
			byte[] valData = c.getBlob(c.getColumnIndex("value"));
			value = new String(valData);
		}
		c.close();
		close();
		return value;

	}

	// Removes entries created before the start of today
	@SuppressWarnings("static-access")
	public void deleteExpired() {
		Date now = new Date();
		Date begin = new Date(now.getYear(), now.getMonth(), now.getDate());
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM payment WHERE createTime<?",
				new Object[] { begin.getTime() });
		close();
	}

	public void saveValue(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(
				"INSERT OR REPLACE INTO payment(key,value,createTime,accessTime)VALUES(?,?,?,?)",
				new Object[] { key, value, Long.valueOf(System.currentTimeMillis()),
						Long.valueOf(System.currentTimeMillis()) });
		close();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(this.createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS payment");
		onCreate(database);
		return;
	}
}
