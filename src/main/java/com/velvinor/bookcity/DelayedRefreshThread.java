/*
 * Debounces refreshes: it sleeps 500 ms and sends message 9 with the captured refreshCount only if
 * that count has not changed meanwhile.
 */
package com.velvinor.bookcity;

	class DelayedRefreshThread extends Thread {
		final ClassificationRank rank;

		DelayedRefreshThread(ClassificationRank rank) {
			this.rank = rank;
		}

		public void run() {
			int t = rank.refreshCount;
			try {
				Thread.sleep(500);
				// 等待期间没有新的请求时才刷新
				if (t != rank.refreshCount)
					return;
				rank.handler.obtainMessage(9, t, 0)
						.sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
