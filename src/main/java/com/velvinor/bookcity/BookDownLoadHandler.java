/*
 * Dispatches network, progress and unzip results for the download activity on the given looper,
 * keyed by msg.what. Server replies arrive as byte arrays flagged by arg1==1, and progress arrives
 * with arg1==0. Each branch writes fields shared with the activity (state, orderInfo, progress,
 * bookInfo, cId) and then calls the next step. Order replies chain into further requests,
 * downloads and unzipping, and the unzip result finally opens the reader. Failures end in
 * showError with a message.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velvinor.cloud.BookmarkRecord;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ResultCode;
import com.velvinor.sunshinereader.logo.ServerApi;

import java.util.List;

import org.json.JSONObject;

class BookDownLoadHandler extends Handler{
	final BookDownLoad downLoad;
	BookDownLoadHandler(BookDownLoad downLoad,Looper looper)
	{
		super(looper);
		this.downLoad=downLoad;
	}
	@Override
	public void handleMessage(Message msg)
	{
		String[] parts;
		
		switch(msg.what)
		{
		// Resetting state to 0 lets the back button close the activity again. A reply may hold
		// several JSON objects joined as "}{", so each piece gets a leading { and trailing } only
		// where missing before its tag is tested.
		case -1:
			// download info / directory update result
			downLoad.state=0;
			if(msg.arg1==1&&msg.obj!=null)
			{
				String s=new String((byte[])msg.obj);
				
				parts=downLoad.split(s, "}{");
				for(String part : parts)
				{
					s=part;
					if(!s.startsWith("{"))
					{
						s="{"+s;
					}
					if(!s.endsWith("}"))
					{
						s=s+"}";
					}
					
					// Tag 107 carries the fee type, stored per book under "bookid_" plus the id;
					// tag 45 carries the chapter list.
					if(s.indexOf("\"tag\":107")!=-1)
					{
						ResultCode rc=ServerApi.parseFeeType(s);
						if(rc!=null) new StringOption("feetype", "bookid_"+BookDownLoad.bookId, null).setValue(""+rc.code);
					}
					if(s.indexOf("\"tag\":45")!=-1)
					{
						downLoad.saveChapterList(s.getBytes());
					}
				}
				// With updateChapter set, the pack download is requested now; otherwise a
				// DirectoryUpdateRunnable wrapping this handler runs after 3000 ms.
				if(downLoad.updateChapter)
				{
					downLoad.requestPackDownload();
				}
				else
				{
					downLoad.handler.postDelayed(new DirectoryUpdateRunnable(this), 3000);
				}
			}
			else
			{
				downLoad.finishAll();
			}
			break;
		case 13:
			// book detail
			if(msg.arg1==1&&msg.obj!=null)
			{
				downLoad.bookInfo=ServerApi.parseBookDetail(new String((byte[])msg.obj));
				// This writes the same fee-type option key as tag 107, so the later reply wins.
				new StringOption("feetype", "bookid_"+BookDownLoad.bookId, null).setValue(""+downLoad.bookInfo.feeType);
				downLoad.openNotification();
			}
			else
			{
				downLoad.showError("联网失败");
			}
			break;
		// All three order requests share one parser; the pop field of the reply picks the action.
		case 149:
		case 157:
		case 159:
			// order requests
			downLoad.state=0;
			if(msg.arg1==1)
			{
				if(msg.obj!=null)
				{
					String s=new String((byte[])msg.obj);
					downLoad.orderInfo=BookDownLoad.parseOrderInfo(s);
					if(downLoad.orderInfo!=null)
					{
						downLoad.showState(2);
						// ucRecharge and expressRecharge differ only in showDialog; both keep the
						// raw reply as quickPayData and lastRechargeInfo.
						if("ucRecharge".equals(downLoad.orderInfo.pop))
						{
							downLoad.isQuickPay=true;
							downLoad.quickPayData=s;
							downLoad.showDialog=true;
							downLoad.lastRechargeInfo=s;
							downLoad.openDownloadDialog(1, downLoad.orderInfo.msg);
						}
						else if("expressRecharge".equals(downLoad.orderInfo.pop))
						{
							downLoad.isQuickPay=true;
							downLoad.quickPayData=s;
							downLoad.showDialog=false;
							downLoad.lastRechargeInfo=s;
							downLoad.openDownloadDialog(1, downLoad.orderInfo.msg);
						}
						else if("payconfirm".equals(downLoad.orderInfo.pop))
						{
							// Flag 0 re-requests the order with no dialog, and any other flag
							// opens dialog type 0. Setting paying afterwards makes a later dlurl
							// reply skip the per-request switch.
							if(downLoad.orderInfo.flag==0)
							{
								downLoad.requestOrder();
							}
							else
							{
								downLoad.openDownloadDialog(0, downLoad.orderInfo.msg);
							}
							downLoad.paying=true;
						}
						else if("dlurl".equals(downLoad.orderInfo.pop))
						{
							if(!downLoad.isWifiConnected())
							{
							}
							if(downLoad.paying)
							{
								if(downLoad.getBookInfo) downLoad.requestFullBook();
								else downLoad.openNotification();
							}
							else
							{
								// When not paying, 149 acts like the paying case, while 157 and
								// 159 follow the flag as payconfirm does but use dialog type 2.
								switch(msg.what)
								{
								case 149:
									if(downLoad.getBookInfo) downLoad.requestFullBook();
									else downLoad.openNotification();
									break;
								case 157:
								case 159:
									if(downLoad.orderInfo.flag==0)
									{
										downLoad.requestOrder();
									}
									else
									{
										downLoad.openDownloadDialog(2, downLoad.orderInfo.msg);
									}
									break;
								}
							}
						}
						else if("dldirect".equals(downLoad.orderInfo.pop))
						{
							Toast.makeText(downLoad, downLoad.orderInfo.msg, Toast.LENGTH_LONG).show();
							downLoad.startUnzip();
						}
						else if("default".equals(downLoad.orderInfo.pop))
						{
							downLoad.showError(downLoad.orderInfo.msg);
						}
					}
				}
			}
			else if(msg.arg1==0)
			{
				// Progress comes as {done, total}; a null array, wrong length or non-positive
				// total is ignored.
				int[] values=(int[])msg.obj;
				if(values!=null&&values.length==2&&values[1]>0)
				{
					// 100L makes the product a long so large byte counts cannot overflow int:
					// 5,000,000 of 20,000,000 gives 25.
					downLoad.progress=(int)(values[0]*100L/values[1]);
					if(downLoad.progress>100) downLoad.progress=100;
					downLoad.showState(4);
					downLoad.percentText.setText(downLoad.progress+"%");
				}
			}
			else
			{
				downLoad.showError("联网失败");
			}
			break;
		case 151:
			// current chapter
			if(msg.arg1==1&&msg.obj!=null)
			{
				downLoad.downloadInBackground(new String((byte[])msg.obj));
			}
			else
			{
				downLoad.showError("联网失败");
			}
			break;
		case 2:
			// download progress
			downLoad.progressLayout.setVisibility(View.GONE);
			downLoad.loadingLayout.setVisibility(View.VISIBLE);
			downLoad.progressBar.setVisibility(View.VISIBLE);
			int cur=msg.arg1;
			int cs=BookDownLoad.counter;
			// A zero counter is replaced by 1 to avoid division by zero; cur 3 with counter 12
			// gives 25%.
			if(cs==0) cs=1;
			int percent=cur*100/cs;
			if(percent>100) percent=100;
			
			downLoad.progressBar.setProgress(percent);
			downLoad.percentText.setText(percent+"%");
			break;
		case 153:
			// book label
			if(msg.arg1==1&&msg.obj!=null)
			{
				String s=new String((byte[])msg.obj);
				int txtFileSysValue=0;
				try
				{
					JSONObject json=new JSONObject(s);
					// A missing serSynVersion aborts with an error before any bookmark is saved.
					txtFileSysValue=json.getInt("serSynVersion");
				}
				catch(Exception e)
				{
					downLoad.showError("跳转简介页");
					break;
				}
				// Only the first record is used. The version is saved only if the database save
				// succeeded, and either failure shows an error.
				List<BookmarkRecord> records=BookDownLoad.parseBookLabels(s);
				if(records!=null&&records.size()>0)
				{
					BookmarkRecord r=records.get(0);
					if(r==null)
					{
						downLoad.showError("跳转简介页");
						break;
					}
					BookmarkSync bs=new BookmarkSync(downLoad);
					r.action="add";
					boolean b=bs.saveToDb(r);
					if(b)
					{
						b=bs.saveVersion(txtFileSysValue);
					}
					if(!b)
					{
						downLoad.showError("跳转简介页");
						break;
					}
					// The bookmark's chapter becomes the download start; bookmark is cleared
					// before startDownload runs.
					downLoad.cId=r.chapterId;
					downLoad.bookmark=false;
					downLoad.startDownload();
				}
				else
				{
					downLoad.showError("跳转简介页");
				}
			}
			else
			{
				downLoad.showError("联网失败");
			}
			break;
		case 152:
			// set bookmark
			if(msg.arg1==0)
			{
				downLoad.showError("联网失败");
			}
			else if(msg.arg2==0)
			{
				downLoad.showError("跳转简介页");
			}
			else
			{
				// The book directory is booksPath plus bookId plus ".iyd/".
				downLoad.openReader(BookCityHelper.booksPath+BookDownLoad.bookId+".iyd/", downLoad.bookInfo.bookName, null, false);
				downLoad.finishAll();
			}
			break;
		case 3:
			// unzip finished
			downLoad.state=0;
			if(msg.arg1==0)
			{
				downLoad.showError("解压失败");
			}
			else if(msg.arg1==1)
			{
				// An open reader view is reset and reloaded so it shows the newly unzipped
				// content.
				if(ReaderActivity.readerView!=null)
				{
					ReaderActivity.readerView.reset();
					ReaderActivity.readerView.reloadPages(false);
					ReaderActivity.readerView.invalidate();
				}
				if(downLoad.hideCanvas)
				{
					if(downLoad.webView) downLoad.subscribeBook();
					if(downLoad.position!=null&&downLoad.position.equals("endpage"))
					{
						// For "endpage", chapterId must be a decimal integer string; parseInt
						// normalizes it, e.g. "007" becomes "7", and the final flag is true.
						downLoad.openReader(BookCityHelper.booksPath+BookDownLoad.bookId+".iyd/", downLoad.bookInfo.bookName, ""+Integer.parseInt(downLoad.chapterId), true);
					}
					else
					{
						downLoad.openReader(BookCityHelper.booksPath+BookDownLoad.bookId+".iyd/", downLoad.bookInfo.bookName, downLoad.chapterId,false);
					}
				}
				// Runs after any successful unzip, whether or not the reader was opened; an arg1
				// other than 0 or 1 only resets state.
				downLoad.setDuState(true);
				downLoad.finishAll();
			}
			break;
		default:
			break;
		}
	}
}
