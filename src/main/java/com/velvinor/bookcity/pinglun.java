/*
 * Comment screen for one book: it loads up to 50 existing reviews when opened and lets the user
 * post a new one with a star score under a nickname. Both requests go through one NetRequestQueue
 * whose replies reach a CommentHandler. While either request is out the submit button is disabled,
 * and posting also shows a sending dialog. formatComments turns raw review text into bracketed
 * lines.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

public class pinglun extends Activity {
	myRatingBar ratingBar;
	EditText commentInput;
	Button submitButton;
	Button backButton;
	TextView ratingHint;
	TextView statusText;
	ProgressBar progressBar;
	TextView footerText;
	NetRequestQueue netRequest;
	String bookId;
	String bookName;
	AlertDialog sendingDialog;
	String nickName;
	String extraText;
	String tempText;
	/**
	 * These tags are passed with each send, so load replies and submit replies can be told apart.
	 */
	final int loadType=1;
	final int submitType=2;
	String pendingComment=null;
	int loadSourceId=11;
	int submitSourceId=12;
	
	StringOption nickNameOption=new StringOption("Option", "option_nickName", "");
	
	/**
	 * Requests page 0 with a page size of 50 under source id 11. It then shows the progress bar
	 * and status text and disables submit.
	 */
	void loadComments()
	{
		String url="http://api.bookstore.example/mobile/singlebook/android/3.1";
		StringBuffer sb=new StringBuffer();
		sb.append(ServerApi.buildCommonParams(loadSourceId));
		sb.append("&resourceID="+bookId);
		sb.append("&pageNum=50&pageIndex=0");
		String postContent=sb.toString();
		byte[] postData=postContent.getBytes();
		netRequest.sendBytesRequest(url, postData, loadType);		
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText("获取评论中.请稍候……");
		submitButton.setEnabled(false);
	}
	
	void submitComment(String text)
	{
		// Blank or whitespace-only input is rejected with a dialog and the field is cleared, so
		// nothing is sent.
		if(text==null||text.trim().length()==0)
		{
			showMessageDialog("输入错误", "您尚未输入评论内容，请返回重新输入。");
			commentInput.setText("");
			return;
		}
		
		// The 300-character limit counts the untrimmed text, so surrounding spaces count toward
		// it.
		if(text.length()>300)
		{
			showMessageDialog("评论内容过长", "评论内容限300字。更多评论可以另外提交。");
			return;
		}
		
		String url="http://api.bookstore.example/mobile/singlebook/android/3.1";
		StringBuffer sb=new StringBuffer();
		sb.append(ServerApi.buildCommonParams(submitSourceId));
		sb.append("&resourceID="+bookId);
		// The comment text and nickname are URL-encoded as UTF-8. The star rating is truncated to
		// an int, so 3.5 stars sends 3.
		sb.append("&commit="+encodeParam(text));
		sb.append("&nickname="+encodeParam(nickName));
		sb.append("&score="+(int)ratingBar.getRating());
		String postContent=sb.toString();
		byte[] postData=postContent.getBytes();
		netRequest.sendBytesRequest(url, postData, submitType);
		commentInput.setText("");
		// One sending dialog is built lazily and shown again on later posts, so new dialogs do not
		// stack up.
		if(sendingDialog==null)
		{
			sendingDialog=new AlertDialog.Builder(this)
			.setTitle("发送评论")
			.setIcon(R.drawable.kddh_alert)
			.setMessage("评论发送中,请稍候……")
			.show();
		}
		else
		{
			sendingDialog.show();
		}
		submitButton.setEnabled(false);
	}
	
	private static String encodeParam(String value)
	{
		// A null value becomes an empty parameter rather than the text "null".
		if(value==null) return "";
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	private Handler handler=new CommentHandler(this);
	
	
	public pinglun()
	{
		super();
	}
	
	/**
	 * Drops every carriage return and skips everything up to and including latestHeader when it is
	 * present. It then brackets the part before the first colon on each line. For example, the
	 * header plus "r1:good\r\nr2:ok" yields "[r1]:good\n[r2]:ok\n". A line with no colon only gets
	 * a leading bracket.
	 */
	public String formatComments(String content)
	{
		StringBuffer sb=new StringBuffer();
		for(int a=0;a<content.length();a++)
		{
			if(content.charAt(a)!='\r') sb.append(content.charAt(a));
		}
		content=sb.toString();
		int importantIndex=sb.indexOf(latestHeader);
		if(importantIndex!=-1)
		{
			content=content.substring(importantIndex+latestHeader.length());
		}
		String[] comments=content.split("\n");
		String rs="";
		for(int a=0;a<comments.length;a++)
		{
			comments[a]="["+comments[a];
			comments[a]=comments[a].replaceFirst(":","]:");
			rs+=comments[a]+"\n";
		}
		return rs;
	}
	
	
	public void showMessageDialog(String title, String msg)
	{
		AlertDialog dlg = new AlertDialog.Builder(this).setIcon(R.drawable.kddh_alert)
				.setTitle(title).setMessage(msg).setPositiveButton("返回", new CommentMessageDismissListener(this)).create();
		dlg.show();
	}
	String latestHeader="最新书评：\n";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_bar3);
		bookId=getIntent().getStringExtra("bookid");
		bookName=getIntent().getStringExtra("bookname");
		netRequest=new NetRequestQueue(this, handler);
		submitButton=(Button)findViewById(R.id.item2);
		backButton=(Button)findViewById(R.id.item1);
		commentInput=(EditText)findViewById(R.id.comment_input);
		ratingBar=(myRatingBar)findViewById(R.id.PingfenBar);
		ratingBar.setRating(0);
		ratingHint=(TextView)findViewById(R.id.rating_hint);
		ratingBar.setHintView(ratingHint);
		progressBar=(ProgressBar)findViewById(R.id.progress_loading);
		statusText=(TextView)findViewById(R.id.status_text);
		footerText=(TextView)findViewById(R.id.comment_footer);
		
		submitButton.setText("提交");
		submitButton.setOnClickListener(new CommentSubmitListener(this));
		backButton.setText("返回");
		backButton.setOnClickListener(new CommentCloseListener(this));
		
		nickName=nickNameOption.getValue();
		// An empty nickname, or this placeholder value, is replaced by a fixed prefix plus the
		// last four characters of the user name.
		if(nickName.length()==0||nickName.equals("临时方法解决"))
		{
			nickName="书友"+UserSettings.getUserName().substring(UserSettings.getUserName().length()-4);
		}
		// This runs last so that netRequest and the status views are already bound.
		loadComments();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
	
}
