package com.velvinor.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

/**
 * Downloads one file named by the caller. Extras: "type" (int), "url", "path" (the folder) and
 * "bookname". Type 2 is a zipped package fetched with tag 131 and unpacked in place; any other type
 * (the book city's importBook sends 4) is a plain file that becomes a book on the shelf. The
 * result (RESULT_OK with "status" and "msg") is set by DownloadResultListener.
 */
public class DownLoadData extends Activity {
	String url;
	String basePath;
	String folderName;
	String fileName;
	String fileExtension;
	int mode;

	NetRequestQueue downloader;
	TextView titleText;
	TextView statusText;
	Button downloadButton;
	Button cancelButton;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_data);

		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		mode = extras.getInt("type", 5) == 2 ? 2 : 5;
		url = extras.getString("url");
		basePath = extras.getString("path");
		if (basePath == null)
			basePath = BookCityHelper.booksPath;
		// DownloadClickListener adds folderName + "/", so a trailing separator is dropped here.
		if (basePath.endsWith("/"))
			basePath = basePath.substring(0, basePath.length() - 1);
		folderName = "";

		// The extension comes from the url's last segment, else from the name; the name is kept
		// without it.
		String name = extras.getString("bookname");
		String last = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		if (last.indexOf('?') >= 0)
			last = last.substring(0, last.indexOf('?'));
		if (name == null || name.equals(""))
			name = last;
		fileExtension = "";
		if (last.lastIndexOf('.') > 0)
			fileExtension = last.substring(last.lastIndexOf('.'));
		else if (name.lastIndexOf('.') > 0)
			fileExtension = name.substring(name.lastIndexOf('.'));
		if (fileExtension.length() > 0 && name.endsWith(fileExtension))
			name = name.substring(0, name.length() - fileExtension.length());
		fileName = name;

		titleText = (TextView) findViewById(R.id.textView);
		statusText = (TextView) findViewById(R.id.textView1);
		progressBar = (ProgressBar) findViewById(R.id.downloadProgress);
		downloadButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancle);

		titleText.setText("下载：" + fileName + fileExtension);
		statusText.setText("点击下载开始下载");
		progressBar.setMax(100);
		progressBar.setProgress(0);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		cancelButton.setOnClickListener(new DownloadCancelClickListener(this));
	}

	/**
	 * The file is fetched to savePath + fileName + ".temp" (the request engine writes to
	 * "<target>.temp" and renames it to the target when done), which is where
	 * DownloadResultListener and PackageDownloader.unzip look for it.
	 */
	void download(String url, String savePath, String fileName) {
		String filePath = savePath + fileName;
		downloadButton.setEnabled(false);
		statusText.setText("正在下载(0%)");
		progressBar.setProgress(0);
		downloader = new PackageDownloader(this, url, filePath + ".temp", mode)
				.setListener(new DownloadResultListener(this, mode, filePath))
				.download();
		if (downloader == null) {
			statusText.setText("下载失败");
			downloadButton.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops a running download, as the cancel button does.
		if (keyCode == KeyEvent.KEYCODE_BACK && downloader != null)
			downloader.cancelAll();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
