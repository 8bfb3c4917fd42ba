package com.velvinor.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvinor.bookcity.BitmapCache;

/**
 * Runs on the main looper and steps through m_coverlist one url at a time.
 */
class SyncHandler extends Handler {
	final BookShelfSync owner;

	SyncHandler(BookShelfSync shelfSync, Looper looper) {
		super(looper);
		this.owner = shelfSync;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only a success with bytes saves the head entry. Any other result skips it, and either
			// way the queue advances.
			{
				{
					if (this.owner.m_coverlist != null)
						if (this.owner.m_coverlist.size() > 0) {
							if (msg.arg1 == 1 && msg.obj != null) {
								BitmapCache.getInstance(this.owner.m_cContext)
										.saveBytes(
												((SyncRecord) this.owner.m_coverlist
														.get(0)).path,
												(byte[]) msg.obj);
								this.owner
										.deleteCover((SyncRecord) this.owner.m_coverlist
												.get(0));
							}
							// On success the head is removed only after its bytes are saved and its
							// database row is deleted.
							this.owner.m_coverlist.remove(0);
							if (this.owner.m_coverlist.size() > 0) {
								this.owner.m_netClient.sendRequest(
										((SyncRecord) this.owner.m_coverlist
												.get(0)).path, 1);

							} else {
								// The queue is empty, so the chain reports message 8 and lets
								// sendNextCover start again.
								this.owner.sendMessage(
										8, 1);
								this.owner.m_coverUploading = false;
							}
						}
				}
			}

			break;
		}
	}
}
