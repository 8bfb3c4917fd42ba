/*
 * Keeps one book's per-user rows in the chapterlist table of the shared BookshelfStore database in
 * step with chapter files on disk, and writes that book's list.iyd2 index file. writeBookIndex is
 * the main entry point. It parses a downloaded chapters.iyd2 JSON list and deletes it, records the
 * chapters through ChargePrefs, and merges them into the table. It then writes list.iyd2 with a
 * header, a newest-chapter flag and one line per chapter. A chapter counts as downloaded only when
 * its ChargePrefs flag is set and its .iyd2 path has content. One shared instance holds the
 * context and book id, and every getInstance call overwrites both.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;

import com.velvinor.charge.ChargePrefs;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.user.UserSettings;

public class ChapterCache {
	static private ChapterCache instance = null;
	Context context = null;
	String bookId = null;
	
	/**
	 * Creates the single instance on first use and rebinds it to the given context and book id on
	 * every call, so getInstance must come before each use for the intended book.
	 */
	public static ChapterCache getInstance(Context c, String id) {
        if (instance == null) {
        	instance = new ChapterCache();
        }
        instance.context = c; 
        instance.bookId = id;
        return instance;
    }

	/** 将章节信息写入数据库 */
	private void insertChapter(BookItem bri){	
		if(bri!=null){
			String chapterid = bookId;
			// Bound in column order: the instance's bookId into bookid, title into chapterid,
			// wordCount into orderid, author into name, chapterCount into isdown, status into
			// isfree, score into packorder, rating into fee, and the current user name into
			// userid. Rows always go under the instance's bookId, whatever bookid insertChapters
			// was given.
			String[] bindArgs = new String[]{
					chapterid,
					bri.title,
					""+bri.wordCount,	//顺序号
					bri.author,
					""+bri.chapterCount,//下载状态
					""+bri.status,
					""+bri.score,
					""+bri.rating,
					UserSettings.getUserName()
			};
			BookshelfStore.getInstance(context).execSql("INSERT INTO chapterlist(bookid,chapterid,orderid,name,isdown,isfree,packorder,fee,userid)"
					+" VALUES(?,?,?,?,?,?,?,?,?);",bindArgs);
		}
	}

	/** 将章节列表写入数据库 */
	private void insertChapters(String bookid, BookItem[] rlist){
		// Only chapters whose id is not yet stored for this book and user are inserted; an empty
		// list inserts nothing.
		ArrayList<BookItem> l = filterNewChapters(bookid,rlist);
		if(l!=null){
			for(int i=0;i<l.size();i++){
				insertChapter(l.get(i));
			}
		}
	}
	
	//一本书的章节列表
	private BookItem[] parseChapterFile(String chapterFilepath){
		BookItem[] rlist = null;
		if(chapterFilepath!=null){
			File f = new File(chapterFilepath);
			if(f.exists()){
				String buffer = readFileText(chapterFilepath);	//JSON数组的字符串
				try {
					// Each JSON object maps cId to title, cName to author, order to wordCount,
					// isFree to status, packOrder to score and price to rating, and chapterCount
					// is fixed at 1.
					JSONArray s1 = new JSONArray(buffer);
					rlist = new BookItem[s1.length()];
					for (int j = 0; j < s1.length(); j++) {
						rlist[j] = new BookItem();
						rlist[j].title = s1.getJSONObject(j).getString("cId");
						rlist[j].author = s1.getJSONObject(j).getString("cName");
						rlist[j].wordCount = s1.getJSONObject(j).getInt("order");
						rlist[j].chapterCount = 1;
						rlist[j].status = s1.getJSONObject(j).getInt("isFree"); //是否免费
						rlist[j].score = s1.getJSONObject(j).getInt("packOrder"); //portion号
						try {
							// A price that is not a number, for example "abc", becomes 0 instead
							// of failing the whole list.
							rlist[j].rating = Float.parseFloat(s1.getJSONObject(j).getString("price"));
						} catch (NumberFormatException e) {
							rlist[j].rating = 0;
							e.printStackTrace();
						}					
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any other error, such as a missing key, returns null and leaves the file in
					// place.
					return null;
				}
				// The file is consumed: after a full parse it is deleted, so the next call returns
				// null until a new file is written.
				f.delete();
			}
		}

		return rlist;
	}

	private void cacheChapters(String bookid, BookItem[] rlist){
		if(rlist!=null){
			// isChapterReady later requires the flag recorded here for each chapter.
			ChargePrefs.getInstance().markCharged(context, bookid, rlist);
		}
	}

	//查询本地的章节列表
	private BookItem[] queryChapters(String bookid){
		BookshelfStore bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		// Columns are read by position below, so the result depends on the table's column order.
		// With no rows this returns null, which filterNewChapters treats as a first insert.
		Cursor c = bs.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;",new String[]{bookid,UserSettings.getUserName()});
		BookItem[] arr = null;
		try{
			int n = c.getCount();
			if(n>0){
				arr = new BookItem[n];
				int k=0;
				while(c.moveToNext()){
					arr[k] = new BookItem();
					arr[k].title = c.getString(2);
					arr[k].author = c.getString(4);
					arr[k].wordCount = c.getInt(3);
					arr[k].chapterCount = c.getInt(5);
					arr[k].status = c.getInt(6);
					arr[k].score = c.getInt(7);
					arr[k].rating = c.getFloat(8);
					k++;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;

		}
		c.close();
		bs.close();
		return arr;
	}

	private String readFileText(String charpath){
		File f = new File(charpath);
		String buffer = null;
		//读取缓存文件
		boolean b = f.exists();
		if(b)
		{
			// Reads the whole file into one buffer sized by its length and decodes it with the
			// platform default charset; a missing file or a read error gives null.
			byte[] b1 = new byte[(int)f.length()];
			InputStream iss;
			try {
				iss = new FileInputStream(f);
				iss.read(b1);
				iss.close();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
			buffer = new String(b1);
		}
		return buffer;
	}

	// 保留不在CACHE中的新章节
	private ArrayList<BookItem> filterNewChapters(String bookid, BookItem[] rlist){
		ArrayList<BookItem> l = new ArrayList<BookItem>();

		BookItem[] oldList = queryChapters(bookid);
		if(oldList!=null && rlist!=null)
		{
			for(int i=0;i<rlist.length;i++){
				int j;
				for(j=0;j<oldList.length;j++)
				{
					// Chapters match on title, which holds the chapter id; a new one is copied
					// rather than shared with the caller's array.
					if(rlist[i].title.equals(oldList[j].title))
						break;
				}
				if(j==oldList.length)
				{
					BookItem nchar = new BookItem();
					nchar.title = rlist[i].title;
					nchar.author = rlist[i].author;
					nchar.wordCount = rlist[i].wordCount;
					nchar.chapterCount = rlist[i].chapterCount;
					nchar.status = rlist[i].status;
					nchar.score = rlist[i].score;
					nchar.rating = rlist[i].rating;
					l.add(nchar);
				}
			}
		}
		else if(oldList==null && rlist!=null)	//第一次插入章节列表的时候，插入整个章节列表
		{
			// On a first insert the caller's own objects are added, not copies.
			for(int i=0;i<rlist.length;i++){
				l.add(rlist[i]);
			}
		}
		return l;
	}

	/** 查询是否存在内容 */
	private boolean hasFileContent(String charpath){
		boolean exist = false;
		File f = new File(charpath);
		// A directory counts only with more than one entry: one entry gives false, two give true.
		// Any other path counts if it exists, whatever its size.
		if(f.isDirectory())
		{
			String[] s = f.list();
			if(s!=null && s.length>1)
				exist = true;
		}
		else{
			exist = f.exists();
		}
		return exist;
	}

	/** 更新下载状态 */
	public void updateDownloadState(String chapterId,String downloadState){
		String[] bindArgs = new String[]{downloadState,chapterId,UserSettings.getUserName()};
		BookshelfStore bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		// Matches on chapter id and user only, so each row of this user with that chapter id is
		// updated, in whichever book.
		bs.execSql("UPDATE chapterlist SET isdown=? WHERE chapterid=? and userid =?;",bindArgs);
		bs.close();
	}
	
	/** 替换数据库中本书的章节列表 */
	public void replaceChapters(BookItem[] rlist){
		BookshelfStore bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		bs.beginTransaction();
		String[] bindArgs = new String[]{bookId,UserSettings.getUserName()};
		try{
			// A null or empty list returns before the delete, and the finally block ends the
			// transaction without marking it successful.
			if(rlist!=null && rlist.length!=0)
			{				
				//清楚缓存数据表格中这个书的目录
				bs.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;",bindArgs);
				for(int i=0;i<rlist.length;i++){
					// The isdown slot is recomputed from ChargePrefs and disk, which overwrites
					// chapterCount in the caller's array.
					boolean f = isChapterReady(bookId, rlist[i].title);
					if(f)
						rlist[i].chapterCount = 1;
					else
						rlist[i].chapterCount = 0;
					
					if(i>2090) {
						i=i*1;
					}
					insertChapter(rlist[i]);
				}
				bs.setTransactionSuccessful();
			}
			else
				return;
		}
		finally{
			bs.endTransaction();
		}
		bs.close();

	}



	/**
	 * 写本地的章节列表，返回是否有已缓存的章节。
	 * replaceChapters 为 "new" 时替换数据库中的章节，为 "insert" 时将章节标记为已下载。
	 * */
	public boolean writeBookIndex(BookInfo bri, String replaceChapters) {
		if (bri == null) {
			return false;
		}
		long t = System.currentTimeMillis();
		boolean cacheExist = false;
		// Any old index file is deleted and its directory created before opening in append mode,
		// so each run starts a new file.
		String listFile = BookCityHelper.booksPath + bri.bookId + ".iyd/list.iyd2";	//写文件

		File complete = new File(listFile);
		Vector<String> v = new Vector<String>();
		if (complete.exists()) {
			complete.delete();
		}
		File p = new File(listFile.substring(0, listFile.lastIndexOf("/")));
		p.mkdirs();

		OutputStreamWriter outs=null;
		try {
			outs = new OutputStreamWriter(new FileOutputStream(listFile, true));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		PrintWriter pw;
		try {
			pw = new PrintWriter(outs);

			pw.println(bri.bookId);
			pw.println(bri.bookName);
			pw.println(bri.bookAuthor);
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
		
		// With no chapters.iyd2 present the table is left as it is, and the index is built from
		// the rows already stored.
		BookItem[] chapterArray = parseChapterFile(BookCityHelper.booksPath + bri.bookId + ".iyd/chapters.iyd2");
		if(chapterArray!=null){
			cacheChapters(bri.bookId,chapterArray);
			if(replaceChapters!=null
					&& ("new".equals(replaceChapters) || "insert".equals(replaceChapters))
					){
				// With "insert", every parsed chapter is set to isdown 1, and the loop further
				// down resets those whose files are not ready. Any other mode only records the
				// chapters in ChargePrefs.
				if("new".equals(replaceChapters))
					replaceChapters(chapterArray);
				else if("insert".equals(replaceChapters)){
					for(int i=0;i<chapterArray.length;i++){
						updateDownloadState(chapterArray[i].title, "1");
					}
				}
			}
		}


		boolean mIsjj;
		String[] bindArgs = new String[]{bri.bookId,UserSettings.getUserName()};
		BookshelfStore bs = BookshelfStore.getInstance(context);
		bs.openWritable();
		//先查询最新一章，如果不存在，则全部缓存
		Cursor c = bs.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid DESC;", bindArgs);
		if (c.moveToNext()) 
		{
			int isDown = c.getInt(c.getColumnIndex("isdown"));
			String chapterId = c.getString(c.getColumnIndex("chapterid"));
			boolean vc = (0 == isDown ? true : false);
			String toc = bri.lastChapterName;
			
			
			//最新一章未下载且没有文件内容时写入true
			if(vc && !hasFileContent(BookCityHelper.booksPath + bri.bookId + ".iyd/"+chapterId+".iyd2"))	
				vc = true;
			else if(vc)
				vc = false;
			
			pw.println(vc);
			pw.println(toc);
		} 
		else 
		{
			pw.println("false");
			pw.println(bri.lastChapterName);	
			insertChapters(bri.bookId, chapterArray);
		}		
		c.close();
		
		// Each line joins positional columns 2 and 4, the checked download flag and the file size
		// in bytes, for example "abc|Name|true|20480"; the size stays 0 unless the chapter is
		// ready.
		c = bs.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;", bindArgs);
		while (c.moveToNext()) {
			int isDown = c.getInt(c.getColumnIndex("isdown"));
			String chapterId = c.getString(c.getColumnIndex("chapterid"));
			long n = 0;
			mIsjj = (0 == isDown ? false : true);
			//标记为已下载但文件不可用的章节，稍后重置为未下载
			if(mIsjj)
			{
				// A row marked downloaded is written as true only if isChapterReady passes;
				// otherwise it is written as false and its id is queued for reset.
				if(isChapterReady(bri.bookId, chapterId))
				{
					n = new File(BookCityHelper.booksPath + bri.bookId + ".iyd/"+chapterId+".iyd2").length();
					cacheExist = true;
				}
				else
				{
					mIsjj = false;
					v.add(chapterId);
				}
			}			
			pw.println(c.getString(2)+"|"+c.getString(4)+"|"+mIsjj+"|"+n);
		}
		c.close();
		bs.close();			
		
		
		if (outs != null)
			try {
				outs.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
		try {
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			final Toast toast = Toast.makeText(context, "由于您的存储卡空间不足，暂时无法阅读图书。请清理存储卡后重试。",
					Toast.LENGTH_LONG);
			toast.show();
		}
		System.out.println("writechapter():" + (System.currentTimeMillis() - t));

		// 文件没有缓存到完整的章节将此章节的状态更新为未缓存
		for (int i = 0; i < v.size(); i++) {
			updateDownloadState(v.elementAt(i).toString(), "0");
		}
		
		long tt = System.currentTimeMillis();
		System.out.println("writechapter():" + (tt - t));
		// True when at least one chapter marked downloaded passed isChapterReady.
		return cacheExist;
	}
	
	/**
	 * Only id, name and author are set, so lastChapterName is null and println writes the text
	 * "null" for it.
	 */
	public boolean writeBookIndex(String bookid,String bookname,String author, String replaceChapters){
		BookInfo bi = new BookInfo();
		bi.bookId = bookid;
		bi.bookName = bookname;
		bi.bookAuthor = author;
		return writeBookIndex(bi, replaceChapters);
	}
	
	/** 检查章节是否已记录，且是否被保存为文件 */
	public boolean isChapterReady(String bookid, String chapterid) {
		boolean mIsjj;
		// Both checks must pass: the ChargePrefs flag for the chapter and content at its .iyd2
		// path, as judged by hasFileContent.
		if(!ChargePrefs.getInstance().isFlagSet(context, bookid, chapterid))
			return false;
		mIsjj = hasFileContent(BookCityHelper.booksPath + bookid + ".iyd/"+chapterid+".iyd2");
		return mIsjj;
	}

	
}
