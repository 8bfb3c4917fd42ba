package com.miverel.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.velvinor.bookcity.shujia;

/**
 * Opens a PDF that another app hands over (ACTION_VIEW, application/pdf, a file: or content:
 * address). Without the PDF plug-in it offers the download first (DownloadResultListener then
 * opens the file, offers a retry, or closes).
 */
public class PDFforExternalActivity extends Activity {
	private static final String LIB_PATH = "/data/data/com.velvinor.reader.book46729/files/libmupdf.so";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getData() == null) {
			finish();
			return;
		}
		if (new File(LIB_PATH).exists())
			openFile();
		else
			downloadPDFPlugIn();
	}

	void downloadPDFPlugIn() {
		new downloadPdfLib(this).downLib(new DownloadResultListener(this));
	}

	/** Shows the file in the viewer; a content: address is first copied to the cache. */
	void openFile() {
		Uri uri = getIntent().getData();
		String path = uri.getPath();
		if ("content".equals(uri.getScheme()))
			path = copyToCache(uri);
		if (path == null) {
			Toast.makeText(this, "文件不存在，如果是网络文件或邮件附件等，可以尝试保存之后再打开。", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		shujia.pdfOpening = true;
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(path));
		startActivity(intent);
		finish();
	}

	private String copyToCache(Uri uri) {
		String name = uri.getLastPathSegment();
		if (name == null || name.length() == 0)
			name = "document";
		name = new File(name).getName();
		if (!name.toLowerCase().endsWith(".pdf"))
			name = name + ".pdf";
		File target = new File(getCacheDir(), name);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
