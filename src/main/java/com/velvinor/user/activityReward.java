/*
 * Screen that lists reward entries. It has a back button that closes it and a bonus button that
 * opens user_bonus. initList runs from onCreate after the views are found. It loads the entries
 * into rewardItems and then either attaches a RewardListAdapter or shows the empty text. A tapped
 * row shows its entry in a toast.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.umeng.analytics.MobclickAgent;

public class activityReward extends Activity implements OnClickListener,OnItemClickListener {

	private Button bonusButton;
	private ImageButton backButton;
	private TextView titleText;
	private ListView listView;
	private TextView emptyText;
	
	/**
	 * Row texts, indexed by list position in onItemClick; null until loadRewardItems runs.
	 */
	String[] rewardItems;
	
	/**
	 * 初始化列表
	 */
	public void initList() {
		// If loading fails, the list is hidden and the empty text is shown instead. With the fixed
		// data in loadRewardItems, loading always succeeds.
		if(loadRewardItems())
		{
			listView.setAdapter(new RewardListAdapter(activityReward.this));
			listView.setOnItemClickListener(activityReward.this);
		}
		else
		{
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载奖励赠点数信息
	 * @return 获取结果，true为成功，false为失败
	 */
	public boolean loadRewardItems()
	{
		// Fixed set of five entries; no other source is queried.
		rewardItems = new String[]{"奖励赠点数信息1","奖励赠点数信息2","奖励赠点数信息3","奖励赠点数信息4","奖励赠点数信息5"};
		return true;
	}
	
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if(v.equals(bonusButton)){
			Intent intent = new Intent();
			intent.setClass(activityReward.this, user_bonus.class);
			// With CLEAR_TOP, a user_bonus already in the task is brought forward and the screens
			// above it are closed, instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView, and only when the app option is on.
        if (BookCityHelper.getInstance().fullScreenOption.getValue()) {// 全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        setContentView(R.layout.activity_reward);
        
        backButton = (ImageButton) findViewById(R.id.iv_activity_reward_comeback);
        bonusButton = (Button) findViewById(R.id.button_activity_reward_bonus);
        emptyText = (TextView)findViewById(R.id.tv_activity_reward_empty);
        titleText = (TextView) findViewById(R.id.tv_activity_reward_title);
        listView = (ListView) findViewById(R.id.lv_activity_reward);

		backButton.setOnClickListener(this);
		bonusButton.setOnClickListener(this);
		
		initList();
		
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes rewardItems directly, so the adapter's rows must be in the same order
		// as this array.
		Toast.makeText(activityReward.this, "你点击了: " + rewardItems[position], Toast.LENGTH_SHORT).show();
	}
    
	@Override
	public void onPause() 
	{
		super.onPause();
		// Paired with the call in onResume so the analytics agent records each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
