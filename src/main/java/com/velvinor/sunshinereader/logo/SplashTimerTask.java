/*
 * Runnable that sleeps for 30,000 ms and then finishes showAD. An interrupt cuts the sleep short,
 * but finish still runs.
 */
package com.velvinor.sunshinereader.logo;

class SplashTimerTask implements Runnable {
    final showAD activity;

    SplashTimerTask(showAD showAD) {
        this.activity = showAD;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(30000);
        } catch (InterruptedException e) {
        }
        this.activity.finish();
    }
}
