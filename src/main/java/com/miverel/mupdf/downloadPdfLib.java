/*
 * Downloads and installs the PDF library on request. downLib shows a prompt. Confirming builds the
 * status dialog and queues the zip download on mynet, whose messages reach DownloadHandler. That
 * handler updates the dialog, unpacks the zip with Unzip, removes it with deleteZipFile and calls
 * listener.result with 1 for installed, 0 for failed or -1 for cancelled. The dialogs and
 * listeners share this object's fields, so show_dialog must run before progress arrives.
 */
package com.miverel.mupdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//pdf下载
public  class downloadPdfLib {
	Context context;
	
	/**
	 * Request queue built with the handler below; the cancel paths call cancelAll on it to stop
	 * the download.
	 */
	NetRequestQueue mynet;
	
	private TextView textviewTitle;
	//proogress
	TextView textviewMsg;
	LinearLayout layoutdownload;
	LinearLayout layoutdownloadready;
	ProgressBar progressBar_block;
	/**
	 * Null until show_dialog runs; each call replaces it with a new dialog.
	 */
	CenteredDialog dialogPDF;
	private ImageButton btnClose;
	private TextView textview_help;
	/**
	 * Set by downLib(listener) and may stay null; every caller checks it before reporting.
	 */
	downloadListener listener;//下载监听
	public ProgressDialog dialog;
	/**
	 * Refers to the most recently constructed object.
	 */
	public static downloadPdfLib instance=null;
	
	public static String libZipPath="/data/data/com.velvinor.reader.book46729/files/libmupdf.zip";
	
	/**
	 * Field initializers run before the constructor body, so the handler already exists when the
	 * constructor passes it to the queue.
	 */
	private final Handler handler = new DownloadHandler(this);

	public downloadPdfLib(Context context)
	{
		instance=this;
		this.context=context;
		mynet=new NetRequestQueue(this.context,handler, 1);
	}
	
	/**
	 * 判断网络是否可用
	 */
	final boolean isAvailable() {
		// True only when an active network exists and reports itself available; with no network
		// the info is null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	
	/** False when the archive or one of its files could not be unpacked whole. */
	public boolean Unzip(String zipFileString, String outPathString) {
		// Stays true unless an entry or the archive itself fails; skipped entries do not clear it.
		boolean unzipped = true;
		try {
			FileInputStream fileStream = new FileInputStream(zipFileString);
			ZipInputStream zipInput = new ZipInputStream(
					new BufferedInputStream(fileStream));
			try {
			ZipEntry entry;
			while ((entry = zipInput.getNextEntry()) != null) {
				try {
					Log.i("Unzip: ", "=" + entry);
					int count;
					// 204800 bytes, or 200 KiB, is used both for each read and for the output
					// buffer.
					int BUFFER = 204800;
					byte data[] = new byte[BUFFER];
					String entryName = entry.getName();
					// outPathString is joined directly to the entry name, so it has to end with a
					// separator, as in "files/" + "lib/a.so".
					File tmp = new File(outPathString + entryName);
					// skip entries that would be written outside the output folder
					if (!tmp.getCanonicalPath().startsWith(
							new File(outPathString).getCanonicalPath() + File.separator)) {
						// An entry such as "../x.so" resolves above the folder and is left out
						// without marking failure.
						continue;
					}
					// Entries inside subfolders need those folders made first.
					File parent = new File(tmp.getParent());
					if (!parent.exists()) {
						parent.mkdirs();
					}
					FileOutputStream fos =new FileOutputStream(tmp);
					BufferedOutputStream dest =new BufferedOutputStream(fos, BUFFER);
				
					try {
						// read returns -1 at the end of the current entry, not at the end of the
						// archive.
						while ((count = zipInput.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} catch (Exception e) {
						// a half-written file would pass for the library
						tmp.delete();
						throw e;
					} finally {
						// Closing in finally releases the file even when the copy fails.
						dest.close();
					}
				}
				catch (Exception e) {
					// A failed entry sets the result to false, but the loop goes on with the next
					// entry.
					e.printStackTrace(); 
					unzipped = false;
				}
			}
			} finally {
				zipInput.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Reached when the archive cannot be opened or read, for example when the zip is
			// missing.
			unzipped = false;
		}
		return unzipped;
	}
	
	/**
	 * Removes only a regular file. A missing path or a folder is left alone, and a failed delete
	 * is ignored.
	 */
	public void deleteZipFile(String szZip) {
		File file = new File(szZip);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	//显示下载PDF插件对话框
	public void downLib()
	{
		// Confirm opens the status dialog and starts the download; cancel reports -1.
		final CenteredDialog dialogpdf = new DownloadDialog(this, this.context, R.layout.ebook_exit, R.style.DialogRefresh);
		TextView title = (TextView) dialogpdf.findViewById(R.id.textView11);
		title.setText("PDF插件下载提示");
		TextView textWidth = (TextView) dialogpdf.findViewById(R.id.tv_content);
		textWidth.setText("PDF插件大小3.2M，无第三方插件，请放心使用，确定下载？");
		Button sure=(Button) dialogpdf.findViewById(R.id.btn_exit_ok);
		Button cancel=(Button) dialogpdf.findViewById(R.id.btn_close);
		sure.setOnClickListener(new ConfirmDownloadListener(this,dialogpdf));
		cancel.setOnClickListener(new DismissDialogListener(this,dialogpdf));
		dialogpdf.show();
	}
	
	//显示下载PDF插件对话框
	public void downLib(downloadListener listener)
	{
		// The listener is stored before the prompt appears, so every later outcome reports to it.
		this.listener=listener;
		downLib();
	}
	
	//显示下载PDF插件对话框
	public void show_dialog(String title)
	{
		// Each call builds a fresh dialog and rebinds the view fields that DownloadHandler writes
		// to.
		dialogPDF = new DownloadStatusDialog(this, this.context, R.layout.net_download, R.style.DialogRefresh);
		textviewTitle = (TextView) dialogPDF.findViewById(R.id.net_progressBar_title);
		
		textviewTitle.setText(title);
		
		textviewMsg = (TextView) dialogPDF.findViewById(R.id.net_progressBar_block_msg);
		progressBar_block = (ProgressBar) dialogPDF.findViewById(R.id.net_progressBar_block);
		layoutdownloadready = (LinearLayout) dialogPDF.findViewById(R.id.net_progressBar_ready);
		layoutdownload = (LinearLayout) dialogPDF.findViewById(R.id.net_progressBar_block_layout);
		// The ready layout shows until the first progress message swaps it for the bar.
		layoutdownloadready.setVisibility(View.VISIBLE);
		layoutdownload.setVisibility(View.GONE);
		textview_help = (TextView) dialogPDF.findViewById(R.id.net_progressBar_help);
		//Tips
		textview_help.setText("Tips:"+BookCityHelper.nextTip());
		btnClose = (ImageButton) dialogPDF.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new CancelDownloadListener(this));
		dialogPDF.show();

	}
	
	//下载监听接口
	public interface downloadListener
	{
		/**
		 * Called with 1 when the library was unpacked, 0 on a network failure or incomplete
		 * archive, and -1 when the user cancelled.
		 */
		public void result(int code);
	}
	
	
}
