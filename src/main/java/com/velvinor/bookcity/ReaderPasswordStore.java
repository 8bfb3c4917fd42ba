/*
 * Keeps a one-byte key derived from the reader password, both in app preferences and in a static
 * field, plus byte helpers that XOR data with a fixed constant. getInstance lazily creates a
 * single instance, but all state is static. Until setPassword runs, getPasswordKey returns 0.
 */
package com.velvinor.bookcity;

import android.content.SharedPreferences;

import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;

public class ReaderPasswordStore {
	private static ReaderPasswordStore instance = null;
	private static byte passwordKey;
	
	private ReaderPasswordStore() {
	}

	public static ReaderPasswordStore getInstance() {
		if (instance == null) {
			instance = new ReaderPasswordStore();
		}
		return instance;
	}

	private static SharedPreferences prefs = null;

	private static void putPrefInt(String name, int value) {
		prefs = ZLAndroidApplication.getInstance().getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	private static int getPrefInt(String name, int defvalue) {
		prefs = ZLAndroidApplication.getInstance().getPreferences();
		return prefs.getInt(name, defvalue);
	}

	/**
	 * Subtracts 128, XORs the result with the constant, then adds 128 back.
	 */
	public static int xorInt(int value, long useLen) {
		int ret = value - 128;
		ret = ret ^ 0xffffffe3;
		ret = 128 + ret;
		return ret;
	}

	/**
	 * Changes the array in place and returns it; encryptBytes and decryptBytes apply the same XOR,
	 * so each undoes the other.
	 */
	public static byte[] encryptBytes(byte[] dataBuffer, long useLen) {
		int dataLen = dataBuffer.length;
		for (int i = 0; i < dataLen; i++) {
			dataBuffer[i] ^= 227;
		}
		return dataBuffer;
	}
	public static byte[] decryptBytes(byte[] dataBuffer, long useLen) {
		int dataLen = dataBuffer.length;
		for (int i = 0; i < dataLen; i++) {
			dataBuffer[i] ^= 227;
		}
		return dataBuffer;
	}
    

	public void setPassword(String password) {
		if (password == null){
			password="";
		}

		if (-1==getPrefInt("ReaderPwdIsSet", -1)) {//读取ReaderPwdIsSet这个属性，如果，没有，则设置成0, 有ReaderPwdIsSet属性之后就不会走这个判断了
			putPrefInt("ReaderPwdIsSet", 0);
			if (password==null || password.equals("")) {	
				passwordKey =0;
			}else {
				long keyValue=0;
				// Example with "ab": the first step gives 97, then 97<<3 ^ 98 = 874 (0x36A);
				// folding its bytes gives 0x6A ^ 0x03 = 105.
				for (int i = 0; i < password.length(); i++) {
					keyValue <<=3;
					keyValue ^= password.charAt(i);
				}
				passwordKey =0;
				while (0!=keyValue) {
					passwordKey ^= (keyValue&0xff);//选取最低位byte异或到passwordKey上
					keyValue >>>= 8;
				}
			}
			// A zero key is stored as -86 instead, and the line below reloads the stored value as
			// a byte.
			putPrefInt("ReaderPwdValue", passwordKey==0?-86:passwordKey);//保存属性  ReaderPwdValue
		}
		passwordKey = (byte)getPrefInt("ReaderPwdValue", -86);//覆盖二进制密码  passwordKey
	}

	public byte getPasswordKey(){
		return passwordKey;
	}
}
