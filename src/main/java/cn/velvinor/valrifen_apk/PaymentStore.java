package cn.velvinor.valrifen_apk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class PaymentStore {
	public PaymentStore(Context context) {
		this.dbHelper = new PaymentDbHelper(this, context, "valrifen", null,
				1);
		this.dbHelper.deleteExpired();
	}

	PaymentDbHelper dbHelper;

	public String getValue(String key) {
		return this.dbHelper.queryValue(key);
	}

	public void putValue(String key, String value) {
		this.dbHelper.saveValue(key, value);
	}
}
