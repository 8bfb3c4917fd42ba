/*
 * Handles network replies for the affiche screen on the handler's thread, acting only on messages
 * whose what is 30 and returning at once for any other. A reply with arg1 1 and a byte payload is
 * decoded and parsed as a page list, and its page position and books are stored on the affiche
 * activity. A bad status, a parse failure or an exception shows the same failure alert and sets
 * enabled back to true. When no books are held yet, a failure also replaces the list with the
 * error and reload texts, so the user can retry.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AfficheMessageHandler extends Handler {
   final affiche affiche;

   AfficheMessageHandler(affiche affiche1) {
      super();
      affiche = affiche1;
   }

   @Override
   public void handleMessage(Message message) {
      try {
         switch (message.what) {
            default:
               return;
            case 30:
               // pageCount stays 0 until a reply parses, so the first request closes the progress
               // dialog and later page loads hide the inline loading indicator instead.
               if (affiche.pageCount == 0) {
                  affiche.progressDialog.dismiss();
               } else {
                  affiche.hideLoading();
               }
               int status = message.arg1;
               if (status == 1 && message.obj != null) {
                  // The payload bytes are decoded with the platform default charset.
                  String data = new String((byte[]) message.obj);
                  PageListResponse fstPageResponse = new PageListResponse();
                  if (fstPageResponse.parseJson(data)) {
                     affiche.pageIndex = fstPageResponse.pageIndex;
                     affiche.pageCount = fstPageResponse.pageSum;
                     // More pages remain while the next index is below the total: index 0 of 3
                     // sets loading to true, and index 2 of 3 sets it to false.
                     if(affiche.pageIndex + 1 < affiche.pageCount)
                    	 affiche.loading = true;
                     else
                    	 affiche.loading = false;
                     affiche.parseBooks(fstPageResponse.message);
                  } else {
                     DialogUtil.showReturnAlert(affiche, "",
                           "对不起，联网失败，请稍后重试。");
                     affiche.enabled = true;
                     if (affiche.books.size() < 1) {
                        affiche.errorText.setText("对不起，联网失败，请稍后重试。");
                        affiche.errorText.setVisibility(View.VISIBLE);
                        affiche.reloadText.setVisibility(View.VISIBLE);
                        affiche.listView.setVisibility(View.GONE);
                     }
                  }
               } else {
                  if (affiche.books.size() < 1) {
                     affiche.errorText.setText("对不起，联网失败，请稍后重试。");
                     affiche.errorText.setVisibility(View.VISIBLE);
                     affiche.reloadText.setVisibility(View.VISIBLE);
                     affiche.listView.setVisibility(View.GONE);
                  }
                  DialogUtil.showReturnAlert(affiche, "",
                        "对不起，联网失败，请稍后重试。");
                  affiche.enabled = true;
               }
               break;
         }
      } catch (Exception e) {
         affiche.enabled = true;
         if (affiche.books.size() < 1) {
            affiche.errorText.setText("对不起，联网失败，请稍后重试。");
            affiche.errorText.setVisibility(View.VISIBLE);
            affiche.reloadText.setVisibility(View.VISIBLE);
            affiche.listView.setVisibility(View.GONE);
         }
         DialogUtil.showReturnAlert(affiche, "",
               "对不起，联网失败，请稍后重试。");
      }
   }
}
