/*
 * Handles reply messages for a shujia_new screen. Only messages with arg1 equal to 1 and a
 * non-null obj are read. For those, SendMessage.extractText pulls out the text, and for every what
 * except 4 and 5 a null text ends handling. What 0 shows the upgrade dialog with that text. What 4
 * turns obj into a string and parses it as an account reply. Any exception is caught and printed,
 * so it never escapes handleMessage.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.SendMessage;
import com.velvinor.user.AccountInfoResponse;
import com.velvinor.user.UserSettings;

class BookshelfMessageHandler extends Handler {
      final shujia_new shelf;
     
      BookshelfMessageHandler(shujia_new bl) {
            this.shelf = bl;
      }
     
      public void handleMessage(Message msg) {
            try {
                  String text = null;
                  if (msg.arg1 == 1&&msg.obj!=null) {
                        text = SendMessage.extractText(shelf, msg);
                      if(msg.what!=4&&msg.what!=5){
                          if(text==null){
                              return;
                          }
                      }
                        switch (msg.what) {
                        case 0:
                              shelf.showUpgradeDialog(text, true);
                              break;
                        case 4:
                              if (msg.arg1 == 1) {
                                    if (msg.obj != null) {
                                          // obj must be a byte[] here, or the cast throws
                                          // ClassCastException and the outer catch absorbs it. The
                                          // bytes are decoded with the platform default charset.
                                          String data = new String((byte[]) msg.obj);
                                         
                                          AccountInfoResponse resp = new AccountInfoResponse();
                                          if (resp.parseJson(data)) {
                                                if (!UserSettings.isActivated()&&!UserSettings.isFirstRun()&& UserSettings.getUserName().length()>0) {
                                                      
                                                }
                                          }
                                    }
                              }
                              break;
                        }
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }
}
