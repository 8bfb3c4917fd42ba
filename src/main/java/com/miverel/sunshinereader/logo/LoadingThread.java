/*
 * Background loop that drives the splash screen. Roughly every 20 ms it moves the bar and the
 * counted progress one step toward the activity's current target, runs the book imports once the
 * handler flags data ready, and posts messages 20 and 40 to the handler. When the counted progress
 * reaches 100 it opens the reader. If the activity was stopped while no tips dialog is showing, it
 * finishes the activity instead.
 */
package com.miverel.sunshinereader.logo;

import android.os.Message;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class LoadingThread extends Thread {
    private final logo activity;

    LoadingThread(logo logoVar) {
        activity = logoVar;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // Step the progress towards the current target until loading is complete
        while (activity.progressValue < 100) {
            if (activity.stopped && !activity.tipsShowing) {
                activity.finish();
                return;
            }
            if (System.currentTimeMillis() - currentTimeMillis >= 1000 && !activity.isFinishing()) {
                Message message = new Message();
                message.what = 20;
                activity.handler.sendMessage(message);
            }
            if (activity.isDataReady()) {
                BookCityHelper.getInstance().importDefaultBooks(activity.handler);
                BookCityHelper.getInstance().importHelpBooks();
                activity.setDataReady(false);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (activity.progressBar.getProgress() < activity.progressTarget)
                activity.progressBar.incrementProgressBy(1);
            // The tips dialog holds progress back. At one step per 20 ms, climbing from 0 to 100
            // takes at least 2 seconds.
            if (activity.progressValue < activity.progressTarget && !activity.tipsShowing) {
                activity.progressValue++;
                Message message2 = new Message();
                message2.what = 40;
                activity.handler.sendMessage(message2);
            }
        }
        if (activity.stopped && !activity.tipsShowing)
            activity.finish();
        else
            activity.openReader();
    }
}
