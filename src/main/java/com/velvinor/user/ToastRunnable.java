/*
 * Carries toast text, duration and context off a worker thread and hands them to the main-looper
 * handler as a ToastShowRunnable.
 */
package com.velvinor.user;

import android.content.Context;

final class ToastRunnable implements Runnable {
    final String text;
    final int duration;
    final Context context;

    ToastRunnable(String text, int duration, Context context) {
        this.text = text;
        this.duration = duration;
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtil.handler.post(new ToastShowRunnable(this));
    }
}
