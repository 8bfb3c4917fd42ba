/*
 * Singleton that keeps usage figures in SettingsStore under the "userinfo" group: a CREDIT value
 * and an accumulated TIME in seconds, both stored as strings. saveTime adds the seconds since
 * sessionStart, then either stops the session clock or restarts it.
 */
package com.velvinor.util;

import com.velvinor.reader.zlibrary.core.settings.SettingsStore;

/**
 * 用户统计工具类。
 * 
 *
 */
public class UserStats {

	private static UserStats instance = new UserStats();//自身实例
	private static SettingsStore storage = SettingsStore.getInstance();//设置存储
	public static long sessionStart = 0;//软件打开时间
	
	private final String appId;//应用ID
	private final String channelId;//渠道ID
	
	private UserStats() {
		appId = "999000021";
		channelId = "1096";
		
	}

	public static UserStats getInstance() {
		return instance;
	}
	
	/**
	 * 保存积分。
	 * 
	 * @param amount 积分数量
	 */
	public void addCredit(int amount) {
		// Replaces any stored CREDIT with amount; nothing is summed.
		storage.putString("userinfo", "CREDIT", amount + "");
	}
	
	/**
	 * 保存软件使用时间。
	 * 
	 * @param interrupted 为true时停止计时，否则重新开始计时
	 */
	public void saveTime(boolean interrupted) {
		
		if (sessionStart > 0) {
			long until = System.currentTimeMillis();
			// Only whole seconds count: a start at 10000 ms and a save at 12500 ms add 2, and the
			// 500 ms remainder is lost.
			long timeConsumed = (until - sessionStart) / 1000;
			if(timeConsumed > 0){
				long timeStored = 0;
				try {
					// An unparsable stored value counts as 0, so the total starts over from this
					// session.
					timeStored = Long.valueOf(storage.getString("userinfo", "TIME", "0"));
				} catch (Exception e) {
				}
				long value = timeStored + timeConsumed;
				storage.putString("userinfo", "TIME", value + "");
			}
		}

		if(interrupted){
			sessionStart = 0;
		}else{
			sessionStart = System.currentTimeMillis();
		}
		
	}

	public String getTime() {
		return storage.getString("userinfo", "TIME", "0");
	}
	
	public String getCredit(){
		return storage.getString("userinfo", "CREDIT", "0");
	}
	
}
