/*
 * Runs the manager's sync chain forward from each reply to a sync request. Each reply case reads
 * the reply bytes and hands them to the matching sync object on CloudSyncManager. It then reports
 * the outcome to the UI through cloud.sendMessage. Next it either calls syncNext to move to the
 * next step or, when no chain is running, clears syncing and sends (0, 1). A conflict result
 * instead shows a dialog and stops there, leaving syncing and retryPending untouched so the
 * manager can resume later.
 */
package com.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

class CloudSyncHandler extends Handler
{

	final CloudSyncManager cloud;

	CloudSyncHandler(CloudSyncManager cloudSync)
	{
		super();
		cloud = cloudSync;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Each reply case reads arg1 == 1 as "obj holds the response bytes"; any other arg1 passes
		// null text on, which handleDownload, for one, answers with false.
		switch (msg.what)
		{
			default:
				break;
			case -2: // '\376'
				// Progress report: arg1 is the zero-based item index, arg2 the total and obj an
				// optional record; notifyProgress turns index 0 into 1 for display.
				int index = msg.arg1;
				int total = msg.arg2;
				ShelfDataRecord holder = null;
				if (msg.obj != null)
					holder = (ShelfDataRecord) msg.obj;
				cloud.notifyProgress(holder, index, total);
				break;

			case 144: // '\220'
				String settingJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						settingJson = new String((byte[]) msg.obj);
				}
				int settingResult = cloud.settingSync.onServerResponse(settingJson);
				if (settingResult == 0)
				{
					// Result 0 sends (144, 1), and any result other than 0 or 1 sends (144, 2).
					cloud.sendMessage(144, 1);

				} else if (settingResult == 1)
				{
					// 发生冲突，等待用户选择后再继续
					cloud.conflictType = 144;
					CloudSync.showConflictDialog("您当前的软件设置与云端记录不同，您希望同步软件设置为？");
					// Breaking here skips the continue-or-finish block, so the chain stalls until
					// retrySync or one of the manager's conflict methods is called.
					break;
				} else
				{
					cloud.sendMessage(144, 2);
				}
				// retryPending stays true through a chain started by startSync or
				// startBackgroundSync; when it is false this reply was the last one, and the sync
				// ends with (0, 1).
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 145: // '\221'
				String columnJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						columnJson = new String((byte[]) msg.obj);
				}
				boolean columnsSynced = cloud.shelfColumnSync.syncFromJson(columnJson);
				int columnResult = 2;
				if (columnsSynced)
					columnResult = 1;
				cloud.sendMessage(145, columnResult);
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 147: // '\223'
				String shelfUploadJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						shelfUploadJson = new String((byte[]) msg.obj);
				}
				boolean uploadStarted = cloud.shelfSync.startUpload(shelfUploadJson, CloudSyncManager.handler2);
				int uploadResult = 2;
				if (uploadStarted)
					uploadResult = 1;
				cloud.sendMessage(147, uploadResult);
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 152: // '\230'
				String bookmarkJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						bookmarkJson = new String((byte[]) msg.obj);
				}
				boolean bookmarksSynced = cloud.bookmarkSync.handleDownload(bookmarkJson,
						CloudSyncManager.handler2);
				// No success message is sent here; a success arrives later from
				// ManualBookmarkSync.sendResult, which posts 152 with arg1 1 or 2 to the same
				// handler2.
				if (!bookmarksSynced)
					cloud.sendMessage(152, 2);

				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 153: // '\231'
				String labelJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						labelJson = new String((byte[]) msg.obj);
				}
				int labelResult = 0;
				labelResult = cloud.labelSync.handleResponse(labelJson, CloudSyncManager.handler2);
				// Unlike 144, result 0 sends no success message for this type.
				if (labelResult == 0)
				{

				} else if (labelResult == 1)
				{
					// 发生冲突，等待用户选择后再继续
					cloud.conflictType = 153;
					CloudSync.showConflictDialog("您当前的自动书签与云端记录不同，您希望同步自动书签设置为？");
					break;
				} else
				{
					cloud.sendMessage(153, 2);
				}
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 155: // '\233'
				String noteJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						noteJson = new String((byte[]) msg.obj);
				}
				int noteResult = 0;
				noteResult = cloud.noteSync.onServerResponse(noteJson,
						CloudSyncManager.handler2);
				if (noteResult == 0)
				{

				} else if (noteResult == 1)
				{
					// 发生冲突，等待用户选择后再继续
					cloud.conflictType = 155;
					CloudSync.showConflictDialog("您当前的笔记与云端记录不同，您希望同步自动书签设置为？");
					break;
				} else
				{
					cloud.sendMessage(155, 2);
				}
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}
				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 140: // '\214'
				String shelfDownloadJson = null;
				if (msg.arg1 == 1)
				{
					if (msg.obj != null)
						shelfDownloadJson = new String((byte[]) msg.obj);
				}
				boolean downloadStarted = cloud.shelfSync.startDownload(shelfDownloadJson, CloudSyncManager.handler2);
				int downloadResult = 2;
				if (downloadStarted)
					downloadResult = 1;
				cloud.sendMessage(140, downloadResult);
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;
		}
	}
}
