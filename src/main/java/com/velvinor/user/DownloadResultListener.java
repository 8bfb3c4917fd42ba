package com.velvinor.user;

import android.content.Intent;
import android.widget.Toast;

import com.velvinor.bookcity.BookshelfStore;

import java.io.File;
import java.io.IOException;

/**
 * Receives download events. Event codes: -1 network failure, 1 progress percentage, 3 finished, 4
 * failed with a server message. Codes 0 and 2 are ignored.
 */
class DownloadResultListener implements ResultCallback {
   final DownLoadData downloadActivity;
   final int mode;
   final String filePath;
   DownloadResultListener(DownLoadData downloadActivity, int mode, String filePath) {
      this.downloadActivity = downloadActivity;
      this.mode = mode;
      this.filePath = filePath;
   }

   public void onResult(int event, int progress, String errorMessage) {
      switch(event) {
         // The download button is re-enabled so the user can retry. Execution then reaches the
         // break under default.
         case -1:
            Toast.makeText(this.downloadActivity, "联网失败，请稍后重试！", Toast.LENGTH_LONG).show();
            this.downloadActivity.statusText.setText("联网失败");
            this.downloadActivity.downloadButton.setEnabled(true);
         case 0:
         case 2:
         default:
            break;
         case 1:
            this.downloadActivity.statusText.setText("正在下载(" + progress + "%)");
            this.downloadActivity.progressBar.setProgress(progress);
            break;
         case 3:
            String resultMessage = null;
            boolean success = true;
            // Mode 2 unzips the file in place. Mode 5 turns the .temp file into a book and adds it
            // to the shelf. Any other mode finishes with success true and a null message.
            if(2 == this.mode) {
               try {
                  PackageDownloader.unzip(this.filePath);
                  resultMessage = "下载完成";
               } catch (IOException e) {
                  resultMessage = "解压失败！" + e.toString();
                  success = false;
               }
            } else if(this.mode == 5) {
               // The download is written to filePath + ".temp" and only renamed once it exists.
               // For example, "a/b" becomes "a/b" + fileExtension.
               File file = new File(this.filePath + ".temp");
               if(file.exists()) {
                  String name = this.filePath + this.downloadActivity.fileExtension;
                  file.renameTo(new File(name));
                  BookshelfStore store = BookshelfStore.getInstance(this.downloadActivity);
                  if(store.addBookToShelf(name)) {
                     resultMessage = "下载成功，请到书架查看";
                  } else {
                     resultMessage = "添加失败";
                     success = false;
                  }
               } else {
                  resultMessage = "下载失败";
                  success = false;
               }
            }

            Intent intent = new Intent();
            intent.putExtra("status", success);
            intent.putExtra("msg", resultMessage);
            // -1 is RESULT_OK. The caller must read the "status" extra to tell success from
            // failure.
            this.downloadActivity.setResult(-1, intent);
            this.downloadActivity.finish();
            break;
         // Reports the server-supplied errorMessage back to the caller as a failure.
         case 4:
            Intent event1 = new Intent();
            event1.putExtra("status", false);
            event1.putExtra("msg", errorMessage);
            this.downloadActivity.setResult(-1, event1);
            this.downloadActivity.finish();
      }
   }
}
