/*
 * Reacts to network replies for a two-step ad fetch and a login check. A code-2 reply holds JSON
 * naming an ad image and a link; the link goes into the static shujia.currentBookPath and the
 * image is fetched with reply code 3 through owner.adHandler. A code-3 reply holds image bytes
 * that become shujia.defaultCover before showAD starts, and the show time is saved. A code-113
 * reply is a login answer. Exceptions are printed and the message is dropped.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.SendMessage;
import com.velvinor.sunshinereader.logo.showAD;
import com.velvinor.user.LoginResponse;
import com.velvinor.user.UserSettings;
import com.velvinor.user.userloadingDialog;
import com.velvinor.util.net.NetRequestQueue;
import cn.velvinor.pushservice.client.PushConfig;

import org.json.JSONObject;

class AdMessageHandler extends Handler {
    final shujia owner;

    AdMessageHandler(shujia app) {
        owner = app;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Only replies with arg1 equal to 1 and a payload are handled; anything else is
            // ignored.
            if(message.arg1 == 1 && message.obj != null) {
                String text = SendMessage.extractText(owner, message);
                // Codes 4 and 5 pass even without extracted text; every other code, 3 and 113
                // included, needs non-null text here, so case 2 never parses null.
                if(message.what == 4 || message.what == 5 || text != null) {
                    switch(message.what) {
                        case 2:
                            try {
                                JSONObject json = new JSONObject(text);
                                // Only the first advImg entry is used; a missing key or an empty
                                // array throws and is caught just below.
                                JSONObject ad = json.getJSONArray("advImg").getJSONObject(0);
                                String imageUrl = ad.getString("src");
                                shujia.currentBookPath = ad.getString("href");
                                if(imageUrl != null && shujia.currentBookPath != null) {
                                    NetRequestQueue requestQueue = new NetRequestQueue(owner, owner.adHandler);
                                    requestQueue.sendRequest(imageUrl, 3);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            byte[] imageData = (byte[])((byte[])message.obj);
                            if(imageData != null) {
                                // Bytes that do not decode to an image give a null bitmap, so no
                                // ad is shown and no time is recorded.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                if(bitmap != null) {
                                    shujia.defaultCover = new BitmapDrawable(bitmap);
                                    Intent intent = new Intent();
                                    intent.setClass(owner, showAD.class);
                                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if showAD is
                                    // already in the task, the activities above it are closed
                                    // first.
                                    intent.setFlags(67108864);
                                    owner.startActivity(intent);
                                    SharedPreferences prefs = owner.getPreferences(0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // The show time is saved under key ad in this activity's
                                    // private preferences and as UserSettings' last seen day;
                                    // commit writes synchronously on this thread.
                                    editor.putLong("ad", System.currentTimeMillis());
                                    editor.commit();
                                    UserSettings.saveLastSeenDay(System.currentTimeMillis());
                                }
                            }
                            break;
                        case 113:
                            if(message.arg1 == 1 && message.obj != null) {
                                String response = new String((byte[])((byte[])message.obj));
                                LoginResponse loginResponse = new LoginResponse();
                                // Flag 1 in a parsed reply counts as logged in; a parse failure or
                                // any other flag opens userloadingDialog instead.
                                if(loginResponse.parseLoginResponse(response) && loginResponse.flag == 1) {
                                    String deviceToken = PushConfig.getInstance().getDeviceToken(owner);
                                    // The isuserloading option is set true only when the device
                                    // token is non-empty, under a key joining user name and token,
                                    // so each user-and-token pair has its own flag.
                                    if(deviceToken != null && !deviceToken.equals("")) {
                                        new com.velvinor.reader.zlibrary.core.options.BooleanOption("Option" + UserSettings.getUserName() + deviceToken, "isuserloading", false).setValue(true);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(owner, userloadingDialog.class);
                                    intent.setFlags(67108864);
                                    owner.startActivity(intent);
                                }
                            }
                            break;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
