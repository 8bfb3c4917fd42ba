/*
 * Runs on the main looper and shows the requested text under ToastUtil.lock, reusing the one
 * shared ToastUtil.toast. The existing toast is cancelled and refilled, so a new request replaces
 * the one on screen.
 */
package com.velvinor.user;

import android.widget.Toast;

class ToastShowRunnable implements Runnable {
    final ToastRunnable task;

    ToastShowRunnable(ToastRunnable toastrunnable) {
        this.task = toastrunnable;
    }

    @Override
    public void run() {
        synchronized (ToastUtil.lock) {
        	if (ToastUtil.toast != null) {
        		ToastUtil.toast.cancel(); // 复用已有的toast
        		ToastUtil.toast.setText(task.text);
        		ToastUtil.toast.setDuration(task.duration);
        	} else {
        		ToastUtil.toast = Toast.makeText(task.context, task.text,
        				task.duration);
        	}
            ToastUtil.toast.show();
        }
    }
}
