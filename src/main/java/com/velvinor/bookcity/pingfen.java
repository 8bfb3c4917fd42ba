/*
 * Rating dialog for one book: the user picks stars on a custom rating bar, and the chosen score is
 * sent to the book service. onCreate connects the net queue to a RatingResultHandler and attaches
 * the submit and close listeners. submitScore builds the form body and sends it tagged with
 * ratingMode, so the reply can be told apart.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

public class pingfen extends Activity
{
	myRatingBar ratingBar;
	NetRequestQueue netRequest;

	
	String bookId;
	Button submitButton;
	Button cancelButton;
	TextView hintView;
	final int ratingMode=1;
	int sourceId=35;
	
	/**
	 * Builds the shared parameters for sourceId 35 plus resourceID and score, then queues the
	 * bytes as a request. For example, book 42 rated 4 gives "...&resourceID=42&score=4".
	 */
	void submitScore(int rate)
	{
		String url="http://api.bookstore.example/mobile/singlebook/android/3.1";
		
		StringBuffer sb=new StringBuffer();
		sb.append(ServerApi.buildCommonParams(sourceId));
		sb.append("&resourceID="+bookId);
		sb.append("&score="+rate);
		String postContent=sb.toString();
		byte[] postData=postContent.getBytes();
		netRequest.sendBytesRequest(url, postData, ratingMode);
	}
	
	/**
	 * Created with the activity, before onCreate passes it to the NetRequestQueue, so replies
	 * reach this activity.
	 */
	private Handler handler=new RatingResultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingfen_bar);
		
		netRequest=new NetRequestQueue(this,handler);
		submitButton=(Button)findViewById(2131165245);
		cancelButton=(Button)findViewById(2131165244);
		
		ratingBar=(myRatingBar) findViewById(R.id.PingfenBar);
		hintView=(TextView)findViewById(R.id.rating_hint);
		hintView.setText("触点手机屏幕选择分值。5星为满分。");
		bookId=getIntent().getStringExtra("bookid");
		
		submitButton.setOnClickListener(new RatingSubmitListener(this));
		cancelButton.setOnClickListener(new RatingCloseClickListener(this));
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
