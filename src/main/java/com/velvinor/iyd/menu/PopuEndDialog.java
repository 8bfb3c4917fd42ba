/*
 * Shows a purchase confirmation window as a dialog-sized activity. onCreate reads the book,
 * chapter range, pack, fee and chapter count from the intent extras, and looks up the stored fee
 * type to choose whole-book or chapter mode. It then binds the views and calls refreshView to fill
 * them. The close and confirm buttons get listeners that receive this activity. downloadWholeBook
 * and downloadChapters start BookDownLoad with the matching extras.
 */
package com.velvinor.iyd.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.reader.R;
import com.velvinor.reader.zlibrary.core.application.BaseApplication;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.reader.zlibrary.ui.android.library.AndroidApplication;
import com.velvinor.user.UserSettings;

public class PopuEndDialog extends Activity{
	private TextView titleView;
	private TextView userNameView;
	private TextView tipView;
	private TextView feeView;
	private ImageButton closeButton;
	private Button confirmButton;
	private TextView fromNameView;
	private TextView toNameView;
	private TextView chapterCountView;
	private TextView hintView;
	private TextView arrowView;
	private LinearLayout wholeBookLayout;
	private LinearLayout bookLayout;
	private TextView bookNameView;
	private TextView buyLabelView;
	private LinearLayout chapterLayout;
	private LinearLayout feeLayout;
	final AndroidApplication settings = (AndroidApplication) BaseApplication.getInstance();
	/**
	 * True only when the stored fee type is 1; it is set in onCreate and read by refreshView.
	 */
	boolean isWholeBook=false;
	String fromName;
	String toName;
	int feeSum;	
	int chapterSum;
	int packId;
	int feeType;
	String bookId;
	String chapterId;
	String bookName;
	
	/**
	 * Reads the fee type saved for a book under the key bookid_ plus its id in the feetype group.
	 * It falls back to 13 when nothing is stored, when the trimmed text is empty, or when the text
	 * does not parse as an integer; e.g. a stored " 1 " gives 1.
	 */
	public static int  getFeeType(String thisbookid){
		int feetype=13;//根据费用的逻辑  其中描述了付费的类型 
		StringOption feetypeoption = new StringOption("feetype","bookid_"+thisbookid, "13");
		String thistypestring = feetypeoption.getValue().trim();
		if(thistypestring !=null && !thistypestring.equals("")){
			System.out.println("read type:"+thistypestring);
			try {
				feetype = Integer.valueOf(thistypestring);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return feetype;
	}
	/**
	 * Asks BookDownLoad for the whole book by passing all as the pack order; this window stays
	 * open.
	 */
	final void downloadWholeBook() {		
		Bundle b=new Bundle();
		b.putString("bookid", bookId);
		b.putString("packorder", "all");
		Intent i=new Intent();
		i.putExtras(b);
		i.setClass(PopuEndDialog.this, BookDownLoad.class);
		startActivity(i);
	}
	
	/**
	 * Requests the selected pack starting at chapterId, with hidecanval and reopen set, then
	 * finishes this window.
	 */
	final void downloadChapters(){
		Bundle b = new Bundle();
		b.putString("bookid", bookId);
		b.putString("packorder", packId + "");
		b.putString("chapterid", chapterId);
		b.putBoolean("hidecanval", true);
		b.putBoolean("reopen", true);
		Intent i = new Intent();
		i.putExtras(b);
		i.setClass(PopuEndDialog.this, BookDownLoad.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Fills the views from the fields set in onCreate, so it must run after they are bound. The
	 * greeting uses the nickname when one is set and the user name otherwise.
	 */
	public void refreshView(){
		titleView.setText("订购信息");
		if(UserSettings.nickNameOption.getValue().equals("")){
			userNameView.setText(Html.fromHtml("您好，书友<font color=#4d8016>"+UserSettings.getUserName()+"</font>"));
		}else{
			userNameView.setText(Html.fromHtml("您好，书友<font color=#4d8016>"+UserSettings.nickNameOption.getValue()+"</font>"));
		}
		tipView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		// Whole-book mode shows only the book name; chapter mode shows the chapter range, the fee
		// and the chapter count.
		if(isWholeBook){
		    wholeBookLayout.setVisibility(View.GONE);
		    chapterLayout.setVisibility(View.GONE);
		    feeLayout.setVisibility(View.GONE);
		    bookLayout.setVisibility(View.VISIBLE);
		    bookNameView.setText(bookName);
		    buyLabelView.setText("购买图书：");
		    
		}else{
			wholeBookLayout.setVisibility(View.VISIBLE);
		    chapterLayout.setVisibility(View.VISIBLE);
		    feeLayout.setVisibility(View.VISIBLE);
		    bookLayout.setVisibility(View.GONE);
		    buyLabelView.setText("购买章节：");
			fromNameView.setText(fromName);
			// A range that starts and ends on the same chapter hides the arrow and the end name.
			if(fromName.equals(toName)){
				arrowView.setVisibility(View.GONE);
				toNameView.setVisibility(View.GONE);
			}else{
				toNameView.setText(toName);
			}
			// A fee of zero shows the free label instead of a point amount; e.g. a fee of 30 shows
			// 30 点.
			if(feeSum==0){
				feeView.setText(Html.fromHtml("<font color=#4d8016>免费</font>"));
			}else{
				feeView.setText(Html.fromHtml("<font color=#4d8016>"+(feeSum)+"</font> 点"));
			}
			chapterCountView.setText(Html.fromHtml("<font color=#4d8016>"+chapterSum+"</font> 章"));
			confirmButton.setText("确认");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because the platform rejects feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_dialog_end);
		
		Display display=this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		// Width is 90% of the display, e.g. 1080 pixels gives 972.
		lp.width=(int) (display.getWidth()*0.9);
		this.getWindow().setAttributes(lp);
		this.getWindow().setGravity(Gravity.CENTER);
		
		bookId = getIntent().getStringExtra("bookid");
		chapterId = getIntent().getStringExtra("chapterid");
		// Missing integer extras read as 0, so with no fee_sum the window shows the free label.
		packId = getIntent().getIntExtra("packid", 0);
		feeSum = getIntent().getIntExtra("fee_sum", 0);
		fromName = getIntent().getStringExtra("fromname");
		toName = getIntent().getStringExtra("toname");
		chapterSum = getIntent().getIntExtra("chaptersum", 0);
		bookName = getIntent().getStringExtra("bookname");
		feeType = getFeeType(bookId);
		isWholeBook = (feeType==1?true:false);
	   
		
		titleView=(TextView) findViewById(R.id.pop_dia_title_tv);
		userNameView=(TextView) findViewById(R.id.pd_end_hello_label_tv);
		tipView=(TextView) findViewById(R.id.pd_end_tip_label_tv);
		fromNameView=(TextView) findViewById(R.id.pd_end_fromname_tv);
		toNameView=(TextView) findViewById(R.id.pd_end_toname_tv);
		chapterCountView=(TextView) findViewById(R.id.pd_end_chaptercount_tv);
		feeView=(TextView)findViewById(R.id.pd_end_fee_tv);
		hintView=(TextView)findViewById(R.id.pd_end_hint_tv);
		arrowView = (TextView) findViewById(R.id.pd_end_to_label_tv);
		bookNameView = (TextView) findViewById(R.id.pd_end_bookname_tv);
		buyLabelView = (TextView) findViewById(R.id.pd_end_buy_tv);
		wholeBookLayout = (LinearLayout) findViewById(R.id.pd_end_down_whole);
		bookLayout = (LinearLayout) findViewById(R.id.pd_end_bookname_ll);
		chapterLayout = (LinearLayout) findViewById(R.id.pd_end_name_ll);
		feeLayout = (LinearLayout) findViewById(R.id.pd_end_fee_ll);
		
		confirmButton=(Button) findViewById(R.id.pd_end_confirm_btn);
		closeButton=(ImageButton) findViewById(R.id.pop_dia_close_btn);
		// The end button in this layout is always hidden here.
		findViewById(R.id.pd_end_end_btn).setVisibility(View.GONE);
		
		closeButton.setOnClickListener(new DialogCloseListener(this));
		confirmButton.setOnClickListener(new EndDialogClickListener(this));
			
		// Runs last, after every view is found and every field is read.
		refreshView();
	}

	@Override
	public void onPause(){
		super.onPause();
		com.umeng.a.a_2.a(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
	
}
