package com.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

class SyncHandler2 extends Handler
{

	final CloudSync2 cloud;

	SyncHandler2(CloudSync2 paramCloudSync)
	{
		super();
		cloud = paramCloudSync;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
			default:
				break;
			case -2: // '\376'
				int j = paramMessage.arg1;
				int k = paramMessage.arg2;
				ShelfDataRecord localActivityHolder = null;
				if (paramMessage.obj != null)
					localActivityHolder = (ShelfDataRecord) paramMessage.obj;
				cloud.notifyProgress(localActivityHolder, j, k);
				break;

			case 144: // '\220'
				String str4 = null;
				int m = paramMessage.arg1;
				if (m == 1)
				{
					Object localObject6 = paramMessage.obj;
					if (localObject6 != null)
						str4 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				int n = cloud.settingSync.onServerResponse(str4);
				if (n == 0)
				{
					cloud.sendMessage(144, 1);

				} else if (n == 1)
				{
					// 发生冲突，等待用户选择后再继续
					cloud.conflictType = 144;
					CloudSync.showConflictDialog("您当前的软件设置与云端记录不同，您希望同步软件设置为？");
					break;
				} else
				{
					cloud.sendMessage(144, 2);
				}
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 145: // '\221'
				String str3 = null;
				int i1 = paramMessage.arg1;
				if (i1 == 1)
				{
					Object localObject5 = paramMessage.obj;
					if (localObject5 != null)
						str3 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				boolean bool11 = cloud.shelfColumnSync.syncFromJson(str3);
				int i2 = 2;
				if (bool11)
					i2 = 1;
				cloud.sendMessage(145, i2);
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 147: // '\223'
				String str2 = null;
				int i4 = paramMessage.arg1;
				if (i4 == 1)
				{
					Object localObject4 = paramMessage.obj;
					if (localObject4 != null)
						str2 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				boolean bool9 = cloud.shelfSync.startUpload(str2, CloudSync2.handler2);
				int i5 = 2;
				if (bool9)
					i5 = 1;
				cloud.sendMessage(147, i5);
				if (cloud.retryPending)
				{
					cloud.syncNext();
					return;
				}

				cloud.syncing = false;
				cloud.sendMessage(0, 1);
				break;

			case 152: // '\230'
				String str1 = null;
				int i7 = paramMessage.arg1;
				if (i7 == 1)
				{
					Object localObject3 = paramMessage.obj;
					if (localObject3 != null)
						str1 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				boolean bool7 = cloud.bookmarkSync.handleDownload(str1,
						CloudSync2.handler2);
				if (!bool7)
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
				String str5 = null;
				int i9 = paramMessage.arg1;
				if (i9 == 1)
				{
					Object localObject7 = paramMessage.obj;
					if (localObject7 != null)
						str5 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				int i10 = 0;
				i10 = cloud.labelSync.handleResponse(str5, CloudSync2.handler2);
				if (i10 == 0)
				{

				} else if (i10 == 1)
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
				String str6 = null;
				int i12 = paramMessage.arg1;
				if (i12 == 1)
				{
					Object localObject8 = paramMessage.obj;
					if (localObject8 != null)
						str6 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				int i13 = 0;
				i13 = cloud.noteSync.onServerResponse(str6,
						CloudSync2.handler2);
				if (i13 == 0)
				{

				} else if (i13 == 1)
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
				String str7 = null;
				int i15 = paramMessage.arg1;
				if (i15 == 1)
				{
					Object localObject9 = paramMessage.obj;
					if (localObject9 != null)
						str7 = new String((byte[]) (byte[]) paramMessage.obj);
				}
				boolean bool6 = cloud.shelfSync.startDownload(str7, CloudSync2.handler2);
				int i16 = 2;
				if (bool6)
					i16 = 1;
				cloud.sendMessage(140, i16);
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
