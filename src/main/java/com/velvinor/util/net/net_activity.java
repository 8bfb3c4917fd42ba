package com.velvinor.util.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.R;

import org.json.JSONObject;

/**
 * Generic request screen: sends one request (extra "url", POST body "postdata" or a GET when it is
 * absent) with tag 1234 while a progress view shows, offers a retry on failure, and hands the reply
 * back with result code 1 and the bytes in "data". A reply carrying "url" also offers to open that
 * address in the browser.
 */
public class net_activity extends Activity {

	NetRequestQueue downloader;
	ProgressBar progressBar;
	TextView messageView;
	Button retryButton;
	private String url;
	private byte[] postData;
	private final Handler handler = new NetActivityHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.net_activity);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		messageView = (TextView) findViewById(R.id.textview_message);
		retryButton = (Button) findViewById(R.id.reload);
		retryButton.setText("重试");
		retryButton.setOnClickListener(new RetryClickListener(this));
		Button backButton = (Button) findViewById(R.id.btn_cancel);
		backButton.setText("返回");
		backButton.setOnClickListener(new RefreshClickListener(this));

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		postData = intent.getByteArrayExtra("postdata");
		downloader = new NetRequestQueue(this, handler, 1);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloader != null)
			downloader.cancelAll();
		ActivityTracker.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** (Re)sends the request. */
	void startRequest() {
		retryButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		messageView.setText("正在联网，请稍候……");
		if (postData != null)
			downloader.sendBytesRequest(url, postData, 1234);
		else
			downloader.sendRequest(url, 1234);
	}

	/** obj of a progress message: {done, total}. */
	void updateProgress(int[] status) {
		if (status != null && status.length == 2 && status[1] > 0) {
			int percent = (int) ((long) status[0] * 100 / status[1]);
			progressBar.setProgress(percent);
			messageView.setText("正在接收数据(" + percent + "%)");
		}
	}

	/**
	 * The reply goes back to the caller. A JSON reply with a non-empty "url" first shows its
	 * "msg" with the choice to open the address; otherwise the screen closes at once.
	 */
	void handleData(byte[] data) {
		progressBar.setVisibility(View.GONE);
		Intent result = new Intent();
		result.putExtra("data", data);
		setResult(1, result);

		String link = null;
		String msg = null;
		try {
			JSONObject obj = new JSONObject(new String(data, "UTF-8"));
			link = obj.optString("url", null);
			msg = obj.optString("msg", "");
		} catch (Exception e) {
		}
		if (link == null || link.equals("")) {
			finish();
			return;
		}
		messageView.setText(msg);
		CenteredDialog dialog = new CenteredDialog(this, R.layout.iyd_warningdialog, R.style.dialog);
		((TextView) dialog.findViewById(R.id.tv_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
		Button open = (Button) dialog.findViewById(R.id.btn_confirm);
		open.setText("打开");
		open.setOnClickListener(new OpenUrlClickListener(this, dialog, link));
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
	}

	/** Leaves without a reply unless one was already set; a request still running is dropped. */
	void goBack() {
		if (downloader != null)
			downloader.cancelAll();
		finish();
	}
}
