/*
 * Singleton that runs a cloud sync as a chain of numbered steps. syncNext advances retryCount,
 * startSyncType maps the step to a request type, and dispatchRequest posts that type's body
 * through NetRequestQueue. CloudSyncHandler handles the replies and calls syncNext again until the
 * count passes 7. The shared state is syncing, retryPending, fullSync, retryCount and syncType;
 * startSync, startBackgroundSync and finishSync set these together, so a chain should begin
 * through startManualSync or startAutoSync. UI status goes only through the static handler2, with
 * what as the type and arg1 as the result, and is dropped while no handler is set.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvinor.bookcity.shujia;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CloudSyncManager
{
	private static CloudSyncManager instance = null;

	private SyncListener listener;
	// 上下文
	private Context context = null;
	// 定时器
	private Timer timer = null;
	// 定时器任务
	private TimerTask timerTask = null;
	// 同步服务
	private CloudSync util = null;
	// 网络请求队列
	private NetRequestQueue requester = null;

	// 是否正在更新(同步)
	boolean syncing = false;
	// 待处理的任务列表
	private List pendingList = null;
	// 是否立即完全同步
	private boolean fullSync = false;
	// 待处理请求编码
	private int pendingCode = -1;
	// 是否有待处理的请求
	private boolean pendingFlag = false;
	// 同步项列表
	private List syncItems = null;
	// 定时器
	private Timer retryTimer = null;
	// 定时器任务
	private IdleTimerTask retryTask = null;
	// 是否继续同步下一项
	boolean retryPending = false;
	// 发生冲突的同步类型
	int conflictType = -1;

	private int pendingArg = -1;
	// 当前同步到第几项
	private int retryCount = 0;
	SettingCloudSync settingSync = null;
	ShelfMenuSync shelfColumnSync = null;
	BookShelfSync shelfSync = null;
	BookmarkSync labelSync = null;
	ManualBookmarkSync bookmarkSync = null;
	NoteCloudSync noteSync = null;
	// 当前同步的类型
	private int syncType;

	// 同步线程和主线程的通讯处理器
	private Handler handler = new CloudSyncHandler(this);
	/**
	 * Static UI handler shared by all callers of setHandler; the last one set receives every
	 * message.
	 */
	static Handler handler2 = null;

	private CloudSyncManager(Context ctx)
	{
		listener = shujia.instance;
		this.context = ctx;
		requester = new NetRequestQueue(this.context, handler);
		util = new CloudSync(this.context);

		settingSync = new SettingCloudSync(this.context);
		shelfColumnSync = new ShelfMenuSync(this.context);
		shelfSync = new BookShelfSync(this.context);
		labelSync = new BookmarkSync(this.context);
		bookmarkSync = new ManualBookmarkSync(this.context);
		noteSync = new NoteCloudSync(this.context);
	}

	/**
	 * Returns null until shujia.instance exists; the first call that creates the instance, through
	 * either overload, fixes the context for the process.
	 */
	public static synchronized CloudSyncManager getInstance()
	{
		if (shujia.instance == null)
		{
			return null;
		}
		if (instance == null)
		{
			instance = new CloudSyncManager(shujia.instance);
		}
		return instance;
	}

	public static synchronized CloudSyncManager getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new CloudSyncManager(ctx);
		}
		return instance;
	}

	/**
	 * 发送通知用户界面消息
	 * 
	 * @param type
	 * @param result
	 */
	final void sendMessage(int type, int result)
	{
		// arg2 carries fullSync, so messages during a manual sync have 1 and those during an
		// automatic one have 0.
		if (handler2 != null) {
			Message msg = handler2.obtainMessage();
			msg.what = type;
			msg.arg1 = result;
			if (fullSync)
				msg.arg2 = 1;
			else
				msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	private void sendMessage(int type, int result, boolean openWifi)
	{
		if (handler2 != null) {
			Message msg = handler2.obtainMessage();
			msg.what = type;
			msg.arg1 = result;
			if (openWifi)
				msg.arg2 = 1;
			else
				msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * 通知用户界面，同步进度
	 * 
	 * @param holder
	 * @param index
	 * @param total
	 */
	void notifyProgress(ShelfDataRecord holder, int index, int total) {
		// Nothing is reported unless both a listener and syncItems are present; index 0 with five
		// items is reported as item 1 of 5, plus the total passed in.
		if (listener != null && syncItems != null) {
			listener.onItemChanged(holder, (index + 1), syncItems.size(), total);
		}
	}

	/**
	 * 清理同步线程
	 */
	public static synchronized void cancelAll() {
		if (instance != null) {
			// stop cancels timers and requests but leaves retryPending set; finishSync then clears
			// the chain flags, so a reply that still arrives ends the sync instead of advancing
			// it.
			instance.stop();
			instance.finishSync();
		}
	}

	/**
	 * 重置状态，清理一些状态数据
	 */
	private void resetState() {
		pendingCode = -1;
		pendingFlag = false;
		retryTimer = null;
		retryTask = null;
		syncItems = null;
		pendingArg = -1;
	}

	/**
	 * 关闭定时器
	 */
	private void cancelTimers() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (retryTask != null) {
			retryTask.cancel();
		}
	}

	/**
	 * 开始同步所有数据
	 */
	private void startSync()
	{
		// Cancels running timers before the chain starts; startBackgroundSync skips this and also
		// leaves fullSync false.
		cancelTimers();
		syncing = true;
		retryPending = true;
		fullSync = true;
		retryCount = 0;
	}

	/**
	 * 是否能够自动同步
	 * 
	 * @return
	 */
	private boolean shouldAutoSync() {
		boolean flag = false;
		// Network type 0 never syncs, option "manual" never syncs, and option "wifi" syncs only on
		// type 2; otherwise it syncs unless a chain is already running. For example, "wifi" on
		// type 1 gives false.
		int i = CloudSync.getNetworkType(context);
		if (i != 0) {
			String s = settingSync.getCloudOption();
			if (!"manual".equals(s)) {
				if ("wifi".equals(s) && i != 2) {
					flag = false;
				} else if (!syncing) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 开始自动同步，不是完全同步
	 */
	private void startBackgroundSync() {
		syncing = true;
		retryPending = true;
		fullSync = false;
		retryCount = 0;
	}

	/**
	 * 开始同步下一项数据
	 */
	final void syncNext()
	{
		// Trace: a new chain starts at 0, so the first call runs step 1 (type 144). When step 3
		// finds no shelf items, startSyncType returns false and the recursive call goes straight
		// to step 4. The call after step 7 makes the count 8, sends (0, 1) and clears the chain
		// flags.
		retryCount++;
		if (retryCount > 7)
		{
			CloudSync.logCloud("------------>同步结束<------------");
			sendMessage(0, 1);
			finishSync();
		} else
		{
			if (startSyncType(retryCount))
			{
				dispatchRequest();
			}else
			{
				syncNext();
			}
		}
	}

	/**
	 * 结束同步
	 */
	private void finishSync() {
		retryPending = false;
		syncing = false;
		fullSync = false;
		retryCount = 0;
	}

	/**
	 * 请求服务器，同步
	 */
	private void dispatchRequest() {
		// Each handled type posts to the same endpoint with the type as the request code, then
		// tells the UI with (type, 0) that the step has started.
		switch (syncType) {
		default:
			break;
		case 140: // '\214'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					shelfSync.buildDownloadRequest(), 140);
			sendMessage(140, 0);
			break;
		case 144: // '\220'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					settingSync.buildUploadBody(settingSync.getConflictOption()), 144);
			sendMessage(144, 0);
			break;
		case 147: // '\223'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					shelfSync.buildUploadRequest(), 147);
			sendMessage(147, 0);
			break;
		case 145: // '\221'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					shelfColumnSync.buildMenuRequest(), 145);
			sendMessage(145, 0);
			break;
		case 153: // '\231'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					labelSync.buildUploadBody(settingSync.getConflictOption()), 153);
			sendMessage(153, 0);
			break;
		case 152: // '\230'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					bookmarkSync.buildUploadBody(), 152);
			sendMessage(152, 0);
			break;
		case 155: // '\233'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1",
					noteSync.buildUploadBody(settingSync.getConflictOption()), 155);
			sendMessage(155, 0);
			break;
		}
	}

	public void setHandler(Handler handler) {
		handler2 = handler;
	}

	/**
	 * 开始同步第i项
	 * @param i
	 * @return
	 */
	public boolean startSyncType(int i) {
		// Maps step numbers to request types; numbers outside 1 to 8, and steps 3 and 8 when their
		// shelf check fails, return false so syncNext skips them.
		boolean result = true;
		switch (i) {
		default:
			result = false;
			break;
		case 1:
			syncType = 144;
			CloudSync.logCloud("1,开始同步软件设置...");
			break;
		case 2:
			syncType = 145;
			CloudSync.logCloud("2,开始同步书架栏目...");
			break;
		case 3:
			if (shelfSync.hasShelfItems()) {
				syncType = 147;
				CloudSync.logCloud("3,开始同步添加删除文件...");
			} else {
				result = false;
			}
			break;
		case 4:
			syncType = 140;
			CloudSync.logCloud("4,开始同步书架记录...");
			break;
		case 5:
			syncType = 153;
			CloudSync.logCloud("5,开始同步自动书签...");
			break;
		case 6:
			syncType = 152;
			CloudSync.logCloud("6,开始同步手动书签...");
			break;
		case 7:
			syncType = 155;
			CloudSync.logCloud("7,开始同步笔记...");
			break;
		case 8:
			if (shelfSync.hasImportItems()) {
				syncType = 146;
				CloudSync.logCloud("8,开始同步导入的文件...");
			} else {
				result = false;
			}
			break;
		}
		return result;
	}

	public void cancelSync() {
		if (retryTask != null) {
			retryTask.cancel();
		}
		// Only request code 146 is cancelled here; stop cancels the rest through cancelAll.
		requester.cancelRequest(146);
		resetState();
	}

	public void stop() {
		cancelSync();
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (requester != null) {
			requester.cancelAll();
		}
		syncing = false;
	}

	public boolean isSyncing() {
		return syncing;
	}

	/**
	 * 本地数据改动后（删书、改设置）调用，按同步方式开始自动同步
	 */
	public void onStart() {
		startAutoSync();
	}

	/**
	 * 开始手动同步
	 */
	public void startManualSync() {
		// Checks run in order: an empty user name gives (0, 5), no network gives (0, 6) with arg2
		// 1, and a running chain gives (0, 4); only after all three does a full sync start.
		if ("".equals(UserSettings.getUserName())) {
			sendMessage(0, 5);
		} else if (CloudSync.getNetworkType(context) == 0) {
			sendMessage(0, 6, true);
		} else if (syncing) {
			sendMessage(0, 4);
		} else {
			CloudSync.logCloud("------------>开始同步<------------");
			startSync();
			sendMessage(0, 0);
			syncNext();
		}
	}

	/**
	 * 开始自动同步
	 */
	public void startAutoSync() {
		if (shouldAutoSync())
		{
			CloudSync.logCloud("------------>开始同步<------------");
			startBackgroundSync();
			sendMessage(0, 0);
			syncNext();
		}
	}

	/**
	 * 将本地数据提交到服务器
	 */
	public void uploadLocalToServer() {
		CloudSync.logCloud("冲突，将本地内容上传到服务器");
		// Re-sends the current step's request with the "toClient" option. Its reply returns to
		// CloudSyncHandler under the same type, and retryCount is unchanged, so the chain
		// continues after this step. Types other than 144, 153 and 155 send nothing.
		switch (syncType) {
		default:
			break;
		case 144: // '\220'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					settingSync.buildUploadBody("toClient"), 144);
			break;
		case 153: // '\231'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					labelSync.buildUploadBody("toClient"), 153);
			break;
		case 155: // '\233'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					noteSync.buildUploadBody("toClient"), 155);
			break;
		}
	}

	/**
	 * 将服务器的信息下载到本地
	 */
	public void downloadServerToLocal() {
		CloudSync.logCloud("冲突，将服务器内容下载到本地");

		// Same flow as uploadLocalToServer but with the "toServer" option; for 155,
		// noteSync.applyLocalChanges runs before the body is built.
		switch (syncType) {
		default:
			break;
		case 144: // '\220'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					settingSync.buildUploadBody("toServer"), 144);
			break;
		case 153: // '\231'
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					labelSync.buildUploadBody("toServer"), 153);
			break;
		case 155: // '\233'
			noteSync.applyLocalChanges();
			requester.sendBytesRequest("http://sync.example/mobile/singlebook/android/3.1", 
					noteSync.buildUploadBody("toServer"), 155);
			break;
		}
	}

	public void retrySync() {
		// syncNext runs first, so the UI receives the next step's (type, 0) before (conflictType,
		// 3); with no chain pending the sync simply ends with (0, 1).
		if (retryPending) {
			syncNext();
			sendMessage(conflictType, 3);
		} else {
			syncing = false;
			sendMessage(0, 1);
		}
	}

	public BookShelfSync getShelfSync()
	{
		return shelfSync;
	}

	public SettingCloudSync getSettingSync()
	{
		return settingSync;
	}
}
