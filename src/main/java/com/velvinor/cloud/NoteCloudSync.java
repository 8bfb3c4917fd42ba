/*
 * Keeps the current user's book notes in sync with a server through the Cloud_notes table, where
 * any row whose action is not "nop" is a pending local change. buildUploadBody gathers those
 * pending rows and the last saved version from Cloud_version into a request body. onServerResponse
 * parses the reply into the status and serSynVersion fields, reads them straight back, and on "ok"
 * hands the notes to a NoteSyncThread. That thread calls applyServerNotes, which removes deleted
 * notes and creates bookmarks and rows for added ones. It saves the new version only if every step
 * succeeded, then reloads the reader and posts the result to the handler. applyLocalChanges
 * instead reverts the pending rows.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCloudSync {
	
	private Context context=null;
	private CloudDatabase dbHelper=null;
	/**
	 * Set by parseServerResponse and read by onServerResponse right after parsing, so these hold
	 * values from the most recent response.
	 */
	private String status;
	private int serSynVersion;
	/**
	 * Assigned on each onServerResponse call; while it is null, sendSyncMessage posts nothing.
	 */
	private Handler handler=null;
	
	public NoteCloudSync(Context context){
		this.context=context;
		dbHelper=CloudDatabase.getInstance(this.context);
	}

	/**
	 * 应用网络获得的同步数据
	 */
	boolean applyServerNotes(List notes,int version){
		// ups collects "added" records for a second pass, while "deleted" records are applied at
		// once in list order; any other action is ignored.
		List ups=new ArrayList();
		boolean flag=true;
		for(Object object : notes){
			NoteRecord record=(NoteRecord)object;
			if("added".equals(record.action)){
				ups.add(record);
			}else if("deleted".equals(record.action)){
				flag=processDeletedNote(record);
			}
			// The first failed deletion stops the loop, and because flag stays false, no adds are
			// applied and the version is not saved.
			if(!flag){
				break;
			}
		}
		if(flag&&ups.size()>0){
			// The loop below calls clearBijiFiles each time bookId changes, so it relies on this
			// sort placing records of one book next to each other.
			new ListSorter().sortList(ups, "getBookId", null);
			NoteRecord record=null;
			// book tracks the raw bookId of the current group: for ids A, A, B, clearBijiFiles(A)
			// runs at the third record and clearBijiFiles(B) runs after the loop.
			String book=((NoteRecord)ups.get(0)).bookId;
			for(int i=0;i<ups.size();i++){
				record=(NoteRecord)ups.get(i);
				if(!book.equals(record.bookId)){
					BookmarkSync.clearBijiFiles(book);
					book=record.bookId;
				}
				// bookId is swapped for the CloudSync.getBookDir value before storing, while book
				// keeps the raw id for the group comparison.
				record.bookId=CloudSync.getBookDir(record.bookId);
				flag=upsertNote(record);
				if(!flag) break;
			}
			BookmarkSync.clearBijiFiles(book);
		}
		// Saving the version only after full success means a partial apply keeps the old
		// cliSynVersion for the next upload.
		if(flag) flag=saveVersion(version);
		// Reload and message happen on both success and failure; the message reports the outcome.
		this.refreshReader();
		this.sendSyncMessage(flag);
		return flag;
	}
	
	private void refreshReader(){
		try {
			// Any exception, including a null readerView, is swallowed so that sendSyncMessage
			// still runs after it.
			if (ReaderActivity.readerView.state == 0) {
				ReaderActivity.readerView.reloadPages(true);
				// postInvalidate can be called off the UI thread, which is where applyServerNotes
				// runs when reached through NoteSyncThread.
				ReaderActivity.readerView.postInvalidate();
			}
		} catch (Exception e) {
		}
	}
	
	private void sendSyncMessage(boolean b) {
		if(this.handler!=null){
			Message msg=this.handler.obtainMessage();
			// what 155 is the same code buildUploadBody passes to buildRequestParams; arg1 is 1
			// for success and 2 for failure, and arg2 is always 0.
			msg.what=155;
			if(b){
				msg.arg1=1;
			}else{
				msg.arg1=2;
			}
			msg.arg2=0;
			msg.sendToTarget();	
		}
	}

	/**
	 * 添加或者更新书签或笔记
	 */
	private boolean upsertNote(NoteRecord record){
		// Returns true when a row with the same clientUUID exists or when a new bookmark and row
		// were created; returns false for a null record, a null cursor, or a failed bookmark or
		// insert.
		boolean flag=false;
		if(record!=null){
			boolean created=true;
			//测试本地是否存在此笔记
			if(record.clientUuid!=null&&!"".equals(record.clientUuid)){
				// Only records that got a clientUuid from the server's tempRel mapping can match
				// here; the others go straight to creation.
				String sql="SELECT * FROM Cloud_notes WHERE userId=? AND clientUUID=?";
				String[] args={UserSettings.getUserName(),record.clientUuid};
				Cursor cursor=dbHelper.query(sql, args);
				if(cursor==null)
					return false;
				else if(cursor.moveToFirst()){
					// An existing row is then marked "nop" and given the server uuid, which links
					// a note created on the device to its server copy.
					created=false;
					flag=true;
				}
				cursor.close();
				//更新动作
				if(!created)
					markNoteAction("nop",record.serverUuid,record.clientUuid);
			}
			if(created){
				// A "nop" action keeps the new row out of queryPendingCursor, so notes received
				// from the server are not uploaded back.
				record.action="nop";
				int bm=createBookmarkFor(record);
				if(bm!=-1){
					// The bookmark id becomes bookmarkIdRef in insertNote; if it is -1, the
					// bookmark insert failed and flag stays false.
					record.id=bm;
					flag=insertNote(record);
				}
			}
		}
		return flag;
	}
	/**
	 * 通过服务端id删除数据库中的笔记记录
	 */
	private boolean deleteNoteByServerUuid(String serUuid){
		return dbHelper.execSql("DELETE FROM Cloud_notes WHERE userId=? AND serverUUID=?", new Object[]{UserSettings.getUserName(),serUuid});
	}
	
	private boolean insertVersion(String name,int version){
		// The version goes in as a string; getLocalVersion reads it back with getInt.
		return dbHelper.execSql("INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)", new Object[]{UserSettings.getUserName(),name,""+version});
	}
	
	/**
	 * 更新版本信息
	 */
	private boolean updateVersion(String name,int version){
		return dbHelper.execSql("UPDATE Cloud_version SET version=? WHERE userid=? AND name=?", new Object[]{""+version,UserSettings.getUserName(),name});
	}
	
	
	/**
	 * 解析笔记服务端的下行数据
	 */
	private List parseServerResponse(String response){
		// Any missing or mistyped field returns null, which makes onServerResponse return -1.
		if(response==null) return null;
		List list=new ArrayList();
		try {
			JSONObject root=new JSONObject(response);
			status=root.getString("status");
			serSynVersion=root.getInt("serSynVersion");
			//云端id映射关系
			JSONArray rels=root.getJSONArray("tempRel");
			// tempRel pairs each server uuid with the clientUUID the device sent; each pair is its
			// own single-entry map, searched linearly for every note.
			List relst=new ArrayList();
			for(int i=0;i<rels.length();i++){
				JSONObject item=rels.getJSONObject(i);
				Map map=new HashMap();
				map.put(item.getString("uuid"), item.getString("clientUUID"));
				relst.add(map);
			}
			//获得笔记记录
			JSONArray notes=root.getJSONArray("notes");
			for(int i=0;i<notes.length();i++){
				JSONObject item=notes.getJSONObject(i);
				NoteRecord note=new NoteRecord();
				note.serverUuid=item.getString("uuid");
				for(Object object:relst){
					Map map=(Map)object;
					if(map.containsKey(note.serverUuid)){
						note.clientUuid=(String)map.get(note.serverUuid);
						break;
					}
				}
				note.bookId=item.getString("resourceId");
				note.chapterIdCloud=item.getString("chapterId");
				// The server's per-note status becomes action; applyServerNotes acts only on
				// "added" and "deleted".
				note.action=item.getString("status");
				note.pointCloud=item.getLong("startOffset");
				note.pointCloudEnd=item.getLong("endOffset");
				note.desc=item.getString("keyword");
				note.createTime=item.getLong("localCDate");
				note.remark=item.getString("comment");
		
				// type and color sit in a nested decorator object; alpha is not read from the
				// response.
				JSONObject decorator=item.getJSONObject("decorator");
				note.noteType=decorator.getString("type");
				note.color=decorator.getString("color");
				
				list.add(note);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	
	
	/**
	 * 将实体为删除的笔记记录删除本地和数据库记录
	 */
	private boolean processDeletedNote(NoteRecord record){
		// Returns true when no local row has this server uuid, since nothing is left to delete;
		// returns false for a null record, a null cursor or a failed row delete.
		boolean flag=false;
		if(record!=null){
			//通过服务端id获得本地数据库中数据
			String sql="SELECT * FROM Cloud_notes WHERE userId=? AND serverUUID=?";
			int bookmarkId=-1;
			String action="nop";
			String[] args={UserSettings.getUserName(),record.serverUuid};
			Cursor cursor=dbHelper.query(sql, args);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					try {
						bookmarkId=cursor.getInt(cursor.getColumnIndex("bookmarkIdRef"));
						action=cursor.getString(cursor.getColumnIndex("action"));
					} catch (Exception e) {
						e.printStackTrace();
						// A column read failure is treated like a missing row.
						bookmarkId=-1;
					}
				}
				cursor.close();
				if(bookmarkId==-1)
					return true;
				else if("del".equals(action)){
					flag=deleteNoteByServerUuid(record.serverUuid);
				}else{
					flag=deleteBookmarkLocal(bookmarkId);
					if(flag)
						flag=deleteNoteByServerUuid(record.serverUuid);
				}
			}
		}
		return flag;
	}
	
	//删除本地书签相关数据
	private boolean deleteBookmarkLocal(int id){
		BookmarkDb.getInstance().deleteById(id);
		// Always reports success, since the deleteById call gives nothing back to check.
		return true;
	}
	
	//插入书签并返回id
	private int createBookmarkFor(NoteRecord record){
		// Returns -1 for a null record; otherwise it returns the result of BookmarkDb.insertNote,
		// and upsertNote treats -1 from it as failure.
		int id=-1;
		if(record!=null){
			id=BookmarkDb.getInstance().insertNote(record);
		}
		return id;
	}
	
	
	/**
	 * 撤销本地未同步的笔记改动
	 */
	public void applyLocalChanges(){
		// Reverts each pending row: an "add" loses its bookmark and its row, and a "del" gets a
		// new bookmark, with its row repointed to it and set to "nop"; other actions are left
		// unchanged.
		List list=this.loadPendingNotes();
		if(list==null||list.size()==0) return;
		NoteRecord record=null;
		for(Object object : list){
			record=(NoteRecord)object;
			if("add".equals(record.action)){
				deleteBookmarkLocal(record.id);
				deleteNotesByBookmark(record.id);
			}else if("del".equals(record.action)){
				// readNoteRecord turned the stored path into an id with getBookIdFromPath, so it
				// is converted back before the bookmark is created.
				record.bookId=CloudSync.getBookDir(record.bookId);
				int id=createBookmarkFor(record);
				// Rows are matched by the old bookmark id, so every row sharing that id is
				// repointed.
				updateBookmarkRef(record.id, id, "nop");
			}
		}
	}
	/**
	 * 根据书签id删除数据库存储的笔记记录
	 */
	public boolean deleteNotesByBookmark(int id){
		return dbHelper.execSql("DELETE FROM Cloud_notes WHERE userId=? AND bookmarkIdRef=?", new String[]{UserSettings.getUserName(),""+id});
	}
	
	/**
	 * 修改笔记数据库关联书签id
	 */
	public boolean updateBookmarkRef(int oldId,int newId,String action){
		return dbHelper.execSql("UPDATE Cloud_notes SET bookmarkIdRef=?,action=? WHERE userId=? AND bookmarkIdRef=?", new String[]{""+newId,action,UserSettings.getUserName(),""+oldId});
	}
	
	/**
	 * 插入笔记
	 */
	public boolean insertNote(NoteRecord record){
		boolean flag=false;
		if(record!=null){
			flag=dbHelper.execSql("INSERT INTO Cloud_notes (userId,clientUUID,serverUUID,bookmarkIdRef,bookId,chapterId,action,startOffset,endOffset,keyword,createDate,type,color,alpha,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{UserSettings.getUserName(),record.clientUuid,record.serverUuid,""+record.id,record.bookId,record.chapterIdCloud,record.action
						,""+record.pointCloud,""+record.pointCloudEnd,record.desc,""+record.createTime,record.noteType,record.color,""+record.alpha,record.remark});
		}
		return flag;
	}
	/**
	 * 通过服务端唯一id与客户端唯一标识修改笔记动作
	 */
	public boolean markNoteAction(String action,String serUuid,String cliUuid){
		// Matches on clientUUID and overwrites serverUUID together with the action.
		return dbHelper.execSql("UPDATE Cloud_notes SET action=?,serverUUID=? WHERE userId=? AND clientUUID=?", new String[]{action,serUuid,UserSettings.getUserName(),cliUuid});
	}
	
	/**
	 * 构造上行数据包
	 */
	public byte[] buildUploadBody(String option){
		StringBuffer sb=new StringBuffer();
		// Builds a query-string body of base params for code 155, then cliSynVersion (-1 when none
		// is saved) and option; notes follows only when pending rows exist.
		sb.append(CloudSync.buildRequestParams(this.context, 155));
		sb.append("&cliSynVersion=").append(getLocalVersion());
		sb.append("&option=").append(option);
		List list=this.loadPendingNotes();
		if(list.size()>0){
			sb.append("&notes=").append(CloudSync.bodyJson(this.serializeNotes(list)));
		}
		CloudSync.logCloud("上行："+sb.toString());
		// getBytes with no argument encodes with the platform default charset.
		return sb.toString().getBytes();
	}
	
	/**
	 * 将笔记数据封装成json字符串
	 */
	private String serializeNotes(List list){
		// Always returns a JSON array string, which is "[]" for a null or empty list or when every
		// record is skipped.
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0){
			NoteRecord record=null;
			for(Object object :list){
				try {
					record=(NoteRecord)object;
					if("del".equals(record.action)){
						if(record.serverUuid==null||"".equals(record.serverUuid)){
							//未同步到服务端的已删除笔记，不需要发往服务端
							continue;							
						}
					}
					JSONObject item=new JSONObject();
					// A null uuid is sent as an empty string; alpha is stored locally but not
					// sent.
					item.put("clientUUID", record.clientUuid==null?"":record.clientUuid);
					item.put("uuid", record.serverUuid==null?"":record.serverUuid);
					item.put("resourceId", record.bookId);
					item.put("chapterId", record.chapterIdCloud);
					item.put("action", record.action);
					item.put("startOffset", record.pointCloud);
					item.put("endOffset", record.pointCloudEnd);
					item.put("keyword", record.desc);
					item.put("localCDate", record.createTime);
					item.put("comment", record.remark);
					
					JSONObject decorator=new JSONObject();
					decorator.put("type", record.noteType);
					decorator.put("color", record.color);
					item.put("decorator", decorator);
					array.put(item);
				} catch (Exception e) {
					// A record that fails to serialize is logged and left out, and the rest are
					// still sent.
					e.printStackTrace();
				}
			}
			return array.toString();
		}else{
			return array.toString();
		}
	}
	
	/**
	 * 读取本地版本
	 */
	public int getLocalVersion(){
		// Returns -1 when the "notes" row is absent, the cursor is null, or the column cannot be
		// read.
		int id=-1;
		String sql="SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		Cursor cursor=dbHelper.query(sql,new String[]{UserSettings.getUserName(),"notes"});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				try {
					id=cursor.getInt(cursor.getColumnIndex("version"));
				} catch (Exception e) {}
			}
			cursor.close();
		}
		return id;
	}
	
	/**
	 * 保存版本
	 */
	public boolean saveVersion(int version){
		boolean flag=false;
		String sql="SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		Cursor cursor=dbHelper.query(sql,new String[]{UserSettings.getUserName(),"notes"});
		// A null cursor is handled like a missing row, so an insert is tried.
		if(cursor==null){
			flag=insertVersion("notes", version);
		}else{
			if(cursor.moveToFirst()){
				flag=updateVersion("notes", version);
			}else{
				flag=insertVersion("notes", version);
			}
			cursor.close();
		}
		return flag;
	}
	
	
	
	
	
	private List loadPendingNotes(){
		// Returns an empty list rather than null, so buildUploadBody can call size directly; an
		// unreadable row is added as null.
		List notes=new ArrayList();
		Cursor cursor=queryPendingCursor();
		if(cursor!=null){
			while(cursor.moveToNext()){
				notes.add(readNoteRecord(cursor));
			}
			cursor.close();
		}
		return notes;
	}
	
	private NoteRecord readNoteRecord(Cursor cursor){
		NoteRecord record=null;
		try {
			// Reads one row at the cursor's position and returns null if any column read throws;
			// the stored bookId path is turned back into an id.
			record=new NoteRecord();
			record.clientUuid=cursor.getString(cursor.getColumnIndex("clientUUID"));
			record.serverUuid=cursor.getString(cursor.getColumnIndex("serverUUID"));
			record.id=cursor.getInt(cursor.getColumnIndex("bookmarkIdRef"));
			record.bookId=CloudSync.getBookIdFromPath(cursor.getString(cursor.getColumnIndex("bookId")));
			record.chapterIdCloud=cursor.getString(cursor.getColumnIndex("chapterId"));
			record.action=cursor.getString(cursor.getColumnIndex("action"));
			record.pointCloud=cursor.getInt(cursor.getColumnIndex("startOffset"));
			record.pointCloudEnd=cursor.getInt(cursor.getColumnIndex("endOffset"));
			record.desc=cursor.getString(cursor.getColumnIndex("keyword"));
			record.createTime=cursor.getLong(cursor.getColumnIndex("createDate"));
			record.noteType=cursor.getString(cursor.getColumnIndex("type"));
			record.color=cursor.getString(cursor.getColumnIndex("color"));
			record.alpha=cursor.getFloat(cursor.getColumnIndex("alpha"));
			record.remark=cursor.getString(cursor.getColumnIndex("comment"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return record;
	}
	
	/**
	 * 获得本地笔记增删改数据记录
	 */
	private Cursor queryPendingCursor(){
		// Pending means any action other than "nop", so rows written by upsertNote are excluded.
		String sql="SELECT * FROM Cloud_notes WHERE userId=? AND action<>'nop'";
		return dbHelper.query(sql, new String[]{UserSettings.getUserName()});
	}
	
	public int onServerResponse(String response,Handler handler){
		// Returns 0 once an "ok" reply is handed to the worker thread, before the notes are
		// applied, and 1 on "conflict". It returns -1 for a null or unparsable response or any
		// other status; the apply outcome arrives later through the handler.
		int fg=-1;
		if(response!=null){
			CloudSync.logCloud("下行："+response);
			// The handler is stored before the thread starts so that sendSyncMessage can report to
			// it.
			this.handler=handler;
			List list=parseServerResponse(response);
			if(list!=null){
				if("ok".equals(this.status)){
					syncInBackground(list,this.serSynVersion);
					fg=0;
				}else if("conflict".equals(this.status)){
					fg=1;
				}
			}
		}
		return fg;
	}

	private void syncInBackground(final List list,final int version){
		new NoteSyncThread(this, list, version).start();
	}
	
}
