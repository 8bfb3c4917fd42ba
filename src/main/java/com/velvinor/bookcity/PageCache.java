/*
 * Caches raw page responses in the mylist table of BookshelfStore, keyed by list type and page
 * index. save first looks the key up with load, then updates the existing row or inserts a new
 * one, stamped with the current time in milliseconds. load returns the stored blob, or null when
 * no row matches.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;

public class PageCache {

	Context context;
	
	public PageCache(Context context) {
		this.context = context;
	}
	
	public void save(int listType, int pageIndex, byte[] data) {
		// A null payload is ignored, so a cached page is never overwritten with nothing.
		if(data==null) {
			return;
		}
		byte[] existing = load(listType,pageIndex);
		if(existing!=null) {
			Object[] bindArgs = new Object[] {
					data, 
					((Long)System.currentTimeMillis()).toString(),
					((Integer)listType).toString(),
					((Integer)pageIndex).toString()};
	    	BookshelfStore store = BookshelfStore.getInstance(context);
			store.openWritable();
			store.execSql("UPDATE mylist SET data=?,date=? where listtype=? and page=?;", bindArgs);
			store.close();
		} else {
			Object[] bindArgs = new Object[] {
					((Integer)listType).toString(),
					((Integer)pageIndex).toString(),
					data,
					((Long)System.currentTimeMillis()).toString()};
	    	BookshelfStore store = BookshelfStore.getInstance(context);
			store.openWritable();
			store.execSql("INSERT INTO mylist (listtype,page,data,date) VALUES(?,?,?,?)", bindArgs);
			store.close();
		}
	}
	
	public byte[] load(int listType, int pageIndex) {
		
		byte[] result = null;
		String[] selectArgs = new String[] {((Integer)listType).toString(),((Integer)pageIndex).toString()};  
		BookshelfStore store = BookshelfStore.getInstance(context);
		// The store is opened and closed around each query, so save opens it twice: once inside
		// load and once for the write.
		store.openWritable();
        Cursor c = store.rawQuery("SELECT * FROM mylist WHERE listtype=? and page=?", selectArgs);
        if (c.moveToFirst()) {
            result = c.getBlob(3);
        }
        c.close();
		store.close();
		
		return result;
	}
}
