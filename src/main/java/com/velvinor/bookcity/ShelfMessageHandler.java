/*
 * Handles shelf-screen messages on the looper that owns this handler, switching on message.what.
 * Network replies arrive as byte arrays in message.obj. Code 1 stores new-content counts in
 * BookCityHelper preferences, code 0 marks books with server updates in BookUpdateStore and
 * redraws the shelf, and code 32 checks the account before opening MainActivity or the activation
 * dialog. Other codes drive UI steps on the shujia activity: removing cover views, opening the
 * book menu, capturing a cover's screen position, finishing an import and finishing a delete.
 * Exceptions are printed and the message is dropped.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.netlibrary.MainActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.ShelfEntry;
import com.velvinor.user.AccountInfoResponse;
import com.velvinor.user.DialogUtil;
import com.velvinor.user.UserSettings;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class ShelfMessageHandler extends Handler {
    final shujia owner;

    ShelfMessageHandler(shujia app) {
        owner = app;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Only case 0 uses these; updateCount counts the books whose update gets recorded.
            JSONArray jsonArray = null;
            int updateCount = 0;
            switch(message.what) {
                case 1:
                    try {
                        // Only successful replies with a payload are stored; the bytes are read
                        // with the platform default charset.
                        if(message.arg1 == 1 && message.obj != null) {
                            ShelfEntry entry = ServerApi.parseCountResult(new String((byte[])((byte[])message.obj)));
                            BookCityHelper.getInstance().isNewPref.setValue("" + entry.position);
                            BookCityHelper.getInstance().isNew0Pref.setValue("" + entry.count);
                            // The third preference holds a sum: readCount 3 and count 2 store "5";
                            // all four values are stored as strings by concatenation with an empty
                            // string.
                            BookCityHelper.getInstance().isNew1Pref.setValue("" + (entry.readCount + entry.count));
                            BookCityHelper.getInstance().isNew2Pref.setValue("" + entry.updateTime);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    owner.rootFrame.removeView(owner.coverFrom);
                    owner.rootFrame.removeView(owner.coverTo);
                    break;
                case 12: {
                    // message.obj must be a boxed Integer shelf position; any other type throws
                    // ClassCastException, which the outer catch prints.
                    int i = ((Integer)message.obj).intValue();
                    owner.createMenuPopup(i);
                    break;
                }
                case 13:
                    try {
                        View layout;
                        // Position 0 maps to the grid's first visible child and any other position
                        // to the second, so only the first two cells are ever read.
                        if(owner.selectedPos == 0) {
                            layout = owner.gridView.getChildAt(0);
                        } else {
                            layout = owner.gridView.getChildAt(1);
                        }

                        // A null child, as in an empty grid, skips the capture; otherwise the
                        // child's tag must already be a PanelViews, whose view fields are refilled
                        // from the layout.
                        if(layout != null) {
                            owner.panelViews = (PanelViews)layout.getTag();
                            owner.panelViews.coverImage = (ImageView)layout.findViewById(R.id.image_book);
                            owner.panelViews.actionButton = (Button)layout.findViewById(R.id.myview);
                            owner.panelViews.titleText = (TextView)layout.findViewById(R.id.textview);
                            owner.panelViews.authorText = (TextView)layout.findViewById(R.id.textview2);
                            owner.panelViews.coverFrame = (FrameLayout)layout.findViewById(R.id.buttonPanel);
                            owner.panelViews.badgeImage = (ImageView)layout.findViewById(R.id.image_book);
                            // Writes the cover's on-screen x and y into owner.startPos, which must
                            // be an int array with at least two entries.
                            owner.panelViews.coverImage.getLocationOnScreen(owner.startPos);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        owner.refreshLayout();
                        // The import count comes from the message's data Bundle under number and
                        // defaults to 0, so no toast appears when it is missing.
                        int importCount = message.getData().getInt("number", 0);
                        if(importCount > 0) {
                            Toast.makeText(owner, "共向书架中导入" + importCount + "本书。", Toast.LENGTH_SHORT).show();
                        }

                        // DialogUtil.progressDialog is a static dialog that must exist here; a
                        // null throws, and the catch for this case then skips the rename step.
                        DialogUtil.progressDialog.dismiss();
                        try {
                            File oldFile = new File(BookCityHelper.rootPath);
                            if(oldFile.exists()) {
                                oldFile.renameTo(new File(BookCityHelper.rootPath));
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    try {
                        // The progress dialog closes before the reply is checked, so it also
                        // closes on a failed request.
                        DialogUtil.progressDialog.dismiss();
                        if(message.arg1 == 1 && message.obj != null) {
                            String response = new String((byte[])((byte[])message.obj));
                            AccountInfoResponse accountInfo = new AccountInfoResponse();
                            // A reply that fails to parse only shows a failure toast. A parsed
                            // reply opens MainActivity when the user is activated and clears the
                            // four new-content preferences; otherwise the shujia activity shows
                            // the activation dialog.
                            if(accountInfo.parseJson(response)) {
                                if(UserSettings.isActivated()) {
                                    Intent intent = new Intent();
                                    intent.setClass(owner, MainActivity.class);
                                    intent.setFlags(67108864);
                                    owner.startActivity(intent);
                                    BookCityHelper.getInstance().isNewPref.setValue("");
                                    BookCityHelper.getInstance().isNew0Pref.setValue("");
                                    BookCityHelper.getInstance().isNew1Pref.setValue("");
                                    BookCityHelper.getInstance().isNew2Pref.setValue("");
                                } else {
                                    owner.showActivateDialog();
                                }
                            } else {
                                Toast.makeText(owner, "获取失败。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 78:
                    owner.onDeleteDone();
                    break;
                // Unknown codes land here and are ignored; case 0 is listed after default but is
                // still matched by its value.
                default:
                    break;
                case 0:
                    // A null payload means the request failed. This failure toast, like the
                    // no-update toast, shows only when refreshFlag is false, so refreshes started
                    // with that flag set stay silent.
                    if(message.obj != null) {
                        String text = new String((byte[])((byte[])message.obj));
                        try {
                            JSONObject json = new JSONObject(text);
                            // A missing or null result key leaves jsonArray null, which counts as
                            // zero updates.
                            if(!json.isNull("result")) {
                                jsonArray = json.getJSONArray("result");
                            }

                            if(jsonArray != null) {
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    String bookId = jsonArray.getJSONObject(i).getString("bookId");
                                    String updateNum = jsonArray.getJSONObject(i).getString("updateNum");
                                    String bookStatus = owner.getBookNameById(bookId);
                                    // A book counts only when its updateNum is not "0" and
                                    // getBookNameById returns a non-empty string; for example,
                                    // entries A with "3" and B with "0", with A known, give
                                    // updateCount 1.
                                    if(!updateNum.equals("0") && !bookStatus.equals("")) {
                                        updateCount++;
                                        BookUpdateStore.getInstance(owner).replaceBookUpdate(bookId, null, updateNum);
                                    }
                                }
                            }

                            if(updateCount > 0) {
                                Toast.makeText(owner, "您的书架内已有" + updateCount + "本书有更新", Toast.LENGTH_SHORT).show();
                                // With viewMode 0 the list adapter is invalidated, otherwise the
                                // grid adapter; either may be null and is then skipped.
                                if(owner.viewMode == 0) {
                                    if(owner.listAdapter != null) {
                                        owner.listAdapter.notifyDataSetInvalidated();
                                    }
                                } else if(owner.gridAdapter != null) {
                                    owner.gridAdapter.notifyDataSetInvalidated();
                                }
                            } else if(!owner.refreshFlag) {
                                Toast.makeText(owner, "书架暂无更新...", Toast.LENGTH_LONG).show();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            if(!owner.refreshFlag) {
                                Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if(!owner.refreshFlag) {
                        Toast.makeText(owner, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
