package com.velvinor.bookcity;

class SessionTimeoutRunnable implements Runnable {
    final shujia owner;

    SessionTimeoutRunnable(shujia app) {
        owner = app;
    }

    @Override
    public void run() {
        try {
            // 距上次刷新超过30分钟时静默刷新
            if(System.currentTimeMillis() - shujia.lastResumeTime > 1800000L) {
                // Set before reloading so this refresh hides the "no update" and failure toasts.
                owner.refreshFlag = true;
                owner.refreshAll();
                // Updated only after refreshAll returns, so a throw leaves the old time and the
                // next run retries.
                shujia.lastResumeTime = System.currentTimeMillis();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
