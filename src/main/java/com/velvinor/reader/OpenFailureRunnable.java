/*
 * Posted by ReaderOverlay.deleteNoteFile to show a short toast saying the file is damaged or
 * failed to open, then finish ReaderActivity.instance.
 */
package com.velvinor.reader;

import android.widget.Toast;

class OpenFailureRunnable implements Runnable {
  final ReaderOverlay reader;

  OpenFailureRunnable(ReaderOverlay readerOverlay) {
    reader = readerOverlay;
  }

  @Override
  public void run() {
    Toast.makeText(ReaderActivity.instance, "文件损坏或者开启失败", Toast.LENGTH_SHORT).show();
    ReaderActivity.instance.finish();
  }
}
