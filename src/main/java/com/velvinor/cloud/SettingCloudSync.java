/*
 * Stores per-user app settings in Cloud_setting rows keyed by user and name, each row holding an
 * oldvalue and a newvalue. Local saves change only newvalue, while applySettings writes both
 * columns equal, so hasDifferences reveals local edits not yet synced. buildUploadBody sends the
 * full settings JSON only when no version is recorded or such a difference exists.
 * onServerResponse parses the reply, applies it, and records the server version in Cloud_version
 * under "appSettings". Background ids are mapped to names and back through parallel arrays, and
 * unknown names are kept in a StringOption.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.user.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCloudSync {
	
	private Context context=null;
	private CloudDatabase dbHelper=null;
	
	public SettingCloudSync(Context context){
		this.context=context;
		dbHelper=CloudDatabase.getInstance(this.context);
	}
	/*****************************************配置数据本地方法******************************************/
	//加载配置
	private Cursor querySetting(SettingKey item){
		// Selects the current user's row for this key; every caller treats a null cursor like a
		// missing row.
		String sql="SELECT * FROM Cloud_setting WHERE userid=? AND name=?";
		return dbHelper.query(sql,new String[]{UserSettings.getUserName(),item.getName()});
	}
	//判断配置是否存在
	private boolean hasSetting(SettingKey item){
		boolean flag=false;
		Cursor cursor=querySetting(item);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				flag=true;
			}
			cursor.close();
		}
		return flag;
	}
	//获得配置字符串值
	private String getSettingString(SettingKey item,String defaultValue){
		Cursor cursor=querySetting(item);
		// Falls back to defaultValue when there is no row or the column read throws.
		String value=defaultValue;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				try {
					value=cursor.getString(cursor.getColumnIndex("newvalue"));
				} catch (Exception e) {					
				}
			}
			cursor.close();
		}
		return value;
	}
	//获得配置整形值
	private int getSettingInt(SettingKey item,int defaultValue){
		Cursor cursor=querySetting(item);
		int value=defaultValue;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				try {
					// A non-numeric stored value leaves the default in place.
					value=Integer.parseInt(cursor.getString(cursor.getColumnIndex("newvalue")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return value;
	}
	//获得配置布尔值
	private boolean getSettingBoolean(SettingKey item,boolean defaultValue){
		Cursor cursor=querySetting(item);
		boolean value=defaultValue;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				try {
					// Only a stored "1" reads as true, and any other number reads as false;
					// unparsable text keeps the default.
					value=(Integer.parseInt(cursor.getString(cursor.getColumnIndex("newvalue")))==1);
				} catch (Exception e) {					
				}
			}
			cursor.close();
		}
		return value;
	}
	//保存配置
	private boolean saveSetting(SettingKey item,String oldValue,String newValue){
		// Writes both columns, so the saved value counts as in sync for hasDifferences;
		// applySettings uses this for server values.
		if(hasSetting(item)){
			return updateSettingPair(item, oldValue, newValue);
		}else{
			return insertSetting(item,oldValue,newValue);
		}
	}
	//保存整形值
	private boolean saveSetting(SettingKey item,int oldValue,int newValue){
		// For example, background id 3 is stored as "3" in both oldvalue and newvalue.
		return saveSetting(item, ""+oldValue, ""+newValue);
	}
	//插入配置
	private boolean insertSetting(SettingKey item,String oldValue,String newValue){
		return dbHelper.execSql("INSERT INTO Cloud_setting (userid,name,oldvalue,newvalue) VALUES(?,?,?,?)", new Object[]{UserSettings.getUserName(),item.getName(),oldValue,newValue});
	}
	//更新一对值
	private boolean updateSettingPair(SettingKey item,String oldValue,String newValue){
		return dbHelper.execSql("UPDATE Cloud_setting SET oldvalue=?, newvalue=? WHERE userid=? AND name=?", new Object[]{oldValue,newValue,UserSettings.getUserName(),item.getName()});
	}
	//更新对应值
	private boolean updateSettingValue(SettingKey item,String newValue){
		return dbHelper.execSql("UPDATE Cloud_setting SET newvalue=? WHERE userid=? AND name=?", new Object[]{newValue,UserSettings.getUserName(),item.getName()});
	}
		
	//保存书架样式
	public boolean saveShelfStyle(ShelfStyle shelfStyle){
		// Goes through the two-argument saveSetting, so only newvalue changes and hasDifferences
		// sees the edit.
		return saveSetting(SettingKey.BOOKSHELFSTYLE, shelfStyle.getValue());
	}
	//获得书架样式
	public ShelfStyle getShelfStyle(){
		String style=getSettingString(SettingKey.BOOKSHELFSTYLE, ShelfStyle.MODERN.getValue());
		// Any stored value other than "modern" reads as SIMULATION.
		if(ShelfStyle.MODERN.getValue().equals(style))
			return ShelfStyle.MODERN;
		else
			return ShelfStyle.SIMULATION;
	}
	//保存进入阅读器位置
	public boolean saveEntryPosition(EntryPosition entryPosition){
		return saveSetting(SettingKey.ENTRYPOSITION, entryPosition.getValue());
	}
	//获得进入阅读器位置
	public EntryPosition getEntryPosition(){
		String entry=getSettingString(SettingKey.ENTRYPOSITION, EntryPosition.WEB.getValue());
		// Only the SHELF value selects SHELF; anything else, including no row, gives WEB.
		if(EntryPosition.SHELF.getValue().equals(entry))
			return EntryPosition.SHELF;
		else
			return EntryPosition.WEB;
	}
	//保存书架名称
	public boolean saveShelfName(String shelfName){
		return saveSetting(SettingKey.BOOKSHELFNAME, shelfName);
	}
	//获得书架名称
	public String getShelfName(){
		return getSettingString(SettingKey.BOOKSHELFNAME, "我的书架");
	}
	//保存云同步方式
	public boolean saveCloudOption(String cloudOption){
		return saveSetting(SettingKey.CLOUDOPTION, cloudOption);
	}
	//获得云同步方式
	public String getCloudOption(){
		return getSettingString(SettingKey.CLOUDOPTION, "auto");
	}
	//保存背景id
	public boolean saveBackgroundId(int id){
		return saveSetting(SettingKey.BACKGROUND, ""+id);
	}
	//获得背景id
	public int getBackgroundId(){
		// The default 2 pairs with "qinghua" in styleNames.
		return getSettingInt(SettingKey.BACKGROUND, 2);
	}
	//保存WLAN下载选择
	public boolean saveWlanOption(boolean option){
		// Stored as "1" or "0" to match getSettingBoolean.
		return saveSetting(SettingKey.WLAN, ""+(option?1:0));
	}
	//获得WLAN下载选择
	public boolean isWlanOnly(){
		return getSettingBoolean(SettingKey.WLAN, false);
	}
	//保存冲突处理方式
	public boolean saveConflictOption(String option){
		return saveSetting(SettingKey.CONFLICTOPTION, option);
	}
	//获得冲突处理方式
	public String getConflictOption(){
		return getSettingString(SettingKey.CONFLICTOPTION, "toServer");
	}
	//保存云推送方式
	public boolean savePushOption(boolean option){
		return saveSetting(SettingKey.PUSHOPTION, ""+(option?1:0));
	}
	//获得云推送方式
	public boolean isPushOn(){
		// Push counts as on when no row exists.
		return getSettingBoolean(SettingKey.PUSHOPTION,true);
	}
	
	private boolean saveSetting(SettingKey item,String newValue){
		// Updates only newvalue on an existing row; a new row gets the same value in both columns,
		// so a first save does not count as a difference.
		if(hasSetting(item)){
			return updateSettingValue(item, newValue);
		}else{
			return insertSetting(item,newValue,newValue);
		}
	}
	
	
	//保存布尔值
	private boolean saveBooleanSetting(SettingKey item,boolean oldValue,boolean newValue){
		// true and false become "1" and "0" in both columns.
		return saveSetting(item, ""+(oldValue?1:0), ""+(newValue?1:0));
	}
	
	
	
	//加载所有配置
	private Cursor queryAllSettings(){
		String sql="SELECT * FROM Cloud_setting WHERE userid=?";
		return dbHelper.query(sql, new String[]{UserSettings.getUserName()});
	}

	/**
	 * Parallel to styleIds, with index i of one paired with index i of the other, so both must
	 * keep the same length and order.
	 */
	private String[] styleNames=new String[]{
			"ziran","qinghua","kuhei","fenhong","muzhi","shuimo","custom"};
	
	private int[] styleIds=new int[]{
			1,2,3,4,5,6,100};
	//通过背景名称获得背景id
	private int styleIdByName(String styleName){
		// Known names map to their ids, so "shuimo" gives 6; any other name is written to the
		// per-user StringOption and 101 is returned.
		for(int i=0;i<styleNames.length;i++){
			if(styleNames[i].equals(styleName)){
				return styleIds[i];
			}
		}
		//自定义背景
		StringOption option=new StringOption("app_bg_"+UserSettings.getUserName(), "bg", "");
		option.setValue(styleName);
		return 101;
	}
	//通过背景id获得背景名称
	private String styleNameById(int id){
		// Any id not in styleIds, 101 included, returns the StringOption value that styleIdByName
		// writes.
		for(int i=0;i<styleIds.length;i++){
			if(styleIds[i]==id){
				return styleNames[i];
			}
		}
		
		StringOption option=new StringOption("app_bg_"+UserSettings.getUserName(), "bg", "");
		return option.getValue();
	}
	
	//配置是否存在不同
	public boolean hasDifferences(){
		// Returns true at the first row whose oldvalue and newvalue differ, with one null against
		// one non-null counting as different; rows that throw are skipped, and a null cursor gives
		// false.
		Cursor cursor=queryAllSettings();
		if(cursor!=null){
			String oldValue=null,newValue=null;
			while(cursor.moveToNext()){
				try {
					oldValue=cursor.getString(cursor.getColumnIndex("oldvalue"));
					newValue=cursor.getString(cursor.getColumnIndex("newvalue"));
					if(oldValue==null||newValue==null){
						if(oldValue!=null||newValue!=null){
							cursor.close();
							return true;
						}
					}else{
						if(!oldValue.equals(newValue)){
							cursor.close();
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
			cursor.close();
		}else{
			return false;
		}
		return false;
	}
	
	
	
	/**
	 * 上行
	 */
	public byte[] buildUploadBody(String option){
		StringBuffer sb=new StringBuffer();
		// Base params come from CloudSync.buildRequestParams with code 144.
		sb.append(CloudSync.buildRequestParams(this.context, 144));
		sb.append("&option=").append(option);
		int cliSynVersion=getAppSettingsVersion();
		sb.append("&cliSynVersion=").append(cliSynVersion);
		// The full settings object goes up when no version is stored (-1) or some row has a local
		// edit; otherwise only option and version are sent.
		if(cliSynVersion==-1||hasDifferences()){
			JSONObject setting=new JSONObject();
			try {
				setting.put("shelfName", this.getShelfName());
				setting.put("shelfStyle", this.getShelfStyle().getValue());
				// The background is sent by name, so id 101 becomes the stored custom name.
				setting.put("bgId", this.styleNameById(this.getBackgroundId()));
				setting.put("wifiDownBgOnly", this.isWlanOnly());
				setting.put("cloudSynMode", this.getCloudOption());
				setting.put("conflictOption", this.getConflictOption());
				setting.put("pushOption", this.isPushOn());
				setting.put("entryPosition", this.getEntryPosition().getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sb.append("&setting=").append(CloudSync.bodyJson(setting.toString()));
		}
		CloudSync.logCloud("上行："+sb.toString());
		return sb.toString().getBytes();
	}
	

	
	/*************************************************服务端下行操作方法*********************************************************/

	/**
	 * 解析并应用设置服务端下行数据
	 */
	public int onServerResponse(String response){
		// Returns 0 only when status is "ok" and applySettings succeeds, and 1 on "conflict". It
		// returns -1 for a null or unparsable response, a failed apply or any other status.
		int fg=-1;
		if(response!=null){
			CloudSync.logCloud("下行："+response);
			SettingRecord record=parseSettings(response);
			if(record!=null){
				if("ok".equals(record.status)){
					if(applySettings(record)){
						fg=0;
					}
				}else if("conflict".equals(record.status)){
					fg=1;
				}
			}
		}
		return fg;
	}
	
	/**
	 * 解析服务端设置数据
	 */
	public SettingRecord parseSettings(String response){
		if(response==null) return null;
		SettingRecord record=new SettingRecord();
		try {
			// Any missing required field makes the whole parse return null; only entryPosition is
			// optional, since optString yields "" when it is absent.
			JSONObject root=new JSONObject(response);
			record.serSynVersion=root.getInt("serSynVersion");
			record.status=root.getString("status");
			record.msg=root.getString("msg");
			
			JSONObject setting=root.getJSONObject("setting");
			record.shelfName=setting.getString("shelfName");
			// styleIdByName can write the custom background StringOption here, during parsing and
			// before status is checked.
			record.bgId=styleIdByName(setting.getString("bgId"));
			record.wifiDownBgOnly=setting.getBoolean("wifiDownBgOnly");
			record.cloudSynMode=setting.getString("cloudSynMode");
			record.conflictOption=setting.getString("conflictOption");
			record.pushOption=setting.getBoolean("pushOption");
			//进入位置，非书架时默认为网页
			record.entryPosition=setting.optString("entryPosition");
			// Only the SHELF value is kept; empty or unknown values become WEB.
			if(record.entryPosition==null||!EntryPosition.SHELF.getValue().equals(record.entryPosition)){
				record.entryPosition=EntryPosition.WEB.getValue();
			}
			//记录服务器端此时的书架样式
			record.shelfStyle=setting.getString("shelfStyle");
			// Only "simulation" is kept, and anything else is stored as "modern".
			if(record.shelfStyle==null||!ShelfStyle.SIMULATION.getValue().equals(record.shelfStyle)){
				record.shelfStyle=ShelfStyle.MODERN.getValue();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return record;
	}
	
	/**
	 * 获得本地版本号，若不存在，返回-1
	 */
	public int getAppSettingsVersion(){
		int id=-1;
		String sql="SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		Cursor cursor=dbHelper.query(sql,new String[]{UserSettings.getUserName(),"appSettings"});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				try {
					id=cursor.getInt(cursor.getColumnIndex("version"));
				} catch (Exception e) {
				}
			}
			cursor.close();
		}
		return id;
	}
	/**
	 * 保存本地版本，如不存在新建，如存在，更新
	 */
	public boolean saveAppSettingsVersion(int serSynVersion){
		boolean flag=false;
		String sql="SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		Cursor cursor=dbHelper.query(sql,new String[]{UserSettings.getUserName(),"appSettings"});
		// A null cursor leads to an insert attempt, as with a missing row.
		if(cursor==null){
			flag=insertVersion("appSettings", serSynVersion);
		}else{
			if(cursor.moveToFirst()){
				flag=updateVersion("appSettings", serSynVersion);
			}else{
				flag=insertVersion("appSettings", serSynVersion);
			}
			cursor.close();
		}
		return flag;
	}
	
	/**
	 * 应用设置
	 */
	public boolean applySettings(SettingRecord record){
		boolean flag=false;
		// Every value is written to both columns, so afterwards hasDifferences finds no difference
		// for these keys. Only the ENTRYPOSITION save sets flag, and the results of the other
		// saves are not checked.
		if(record!=null){
			//应用书架名称
			saveSetting(SettingKey.BOOKSHELFNAME, record.shelfName, record.shelfName);
			//应用书架样式
			saveSetting(SettingKey.BOOKSHELFSTYLE, record.shelfStyle,record.shelfStyle);
			//应用背景
			saveSetting(SettingKey.BACKGROUND, record.bgId,record.bgId);
			//应用WLAN
			saveBooleanSetting(SettingKey.WLAN, record.wifiDownBgOnly,record.wifiDownBgOnly);
			//应用云存储方式
			saveSetting(SettingKey.CLOUDOPTION, record.cloudSynMode,record.cloudSynMode);
			//应用冲突处理方式
			saveSetting(SettingKey.CONFLICTOPTION, record.conflictOption,record.conflictOption);
			//应用推送
			saveBooleanSetting(SettingKey.PUSHOPTION, record.pushOption, record.pushOption);
			//应用进入阅读器位置
			flag=saveSetting(SettingKey.ENTRYPOSITION, record.entryPosition, record.entryPosition);
			//记录推送设置
			this.saveSendAppFlag(record.pushOption);
			// The server version is recorded only after the last save succeeded, so a failure
			// keeps the old cliSynVersion for the next upload.
			if(flag){
				flag=saveAppSettingsVersion(record.serSynVersion);
			}
		}
		return flag;
	}
	/**
	 * 记录推送的同步信息
	 */
	private void saveSendAppFlag(boolean push) {
		SharedPreferences sp = this.context.getSharedPreferences("DeviceToken",Context.MODE_PRIVATE);
		// isSendApp is stored inverted, 0 when push is on and 1 when it is off; commit writes
		// synchronously.
		sp.edit().putInt("isSendApp", push ? 0 : 1).commit();
	}
	
	/**
	 * 更新版本信息
	 */
	private boolean updateVersion(String name,int version){
		return dbHelper.execSql("UPDATE Cloud_version SET version=? WHERE userid=? AND name=?", new Object[]{""+version,UserSettings.getUserName(),name});
	}
	
	private boolean insertVersion(String name,int version){
		return dbHelper.execSql("INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)", new Object[]{UserSettings.getUserName(),name,""+version});
	}
}
