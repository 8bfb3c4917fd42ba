/*
 * Runs on the splash activity's handler and turns messages into state changes. Network replies are
 * decoded with the platform default charset, checked, and either stored or used to raise the
 * progress target. Other codes update the tip text, skip button, dot animation and secondary
 * progress. Registration and loading replies end in skipLoading, advanceToSecondStage or
 * finishLoading, which only move the target that LoadingThread climbs toward. Any exception thrown
 * while handling a message is printed and swallowed, so a bad payload, cast or index only cuts
 * that message's handling short.
 */
package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookLink;
import com.velvinor.sunshinereader.logo.CatalogResult;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import android.view.View;

class LogoHandler extends Handler {
    private final logo activity;

    LogoHandler(logo logoVar) {
        activity = logoVar;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            CatalogResult catalogResult;
            switch (message.what) {
                case 1:
                    // Failure means a status other than 1 or no body. skipLoading sets the target
                    // to 100, so the splash ends without storing any credentials.
                    if (message.arg1 != 1 || message.obj == null) {
                        Toast.makeText(activity, "注册失败!!", Toast.LENGTH_SHORT).show();
                        activity.skipLoading();
                    } else {
                        BookLink result = ServerApi.parseLoginResult(new String((byte[]) message.obj));
                        if (result == null) {
                            Toast.makeText(activity, "注册失败!!", Toast.LENGTH_SHORT).show();
                            activity.skipLoading();
                        } else {
                            UserSettings.setUserName(result.url);
                            UserSettings.setPwdSet(result.author);
                            UserSettings.setPassword(result.imageUrl);
                            ServerApi.DefaultStr = result.url;
                        }
                        // Reached even when parsing returned null, so a reply that passes the
                        // first check always raises the target to 100 through finishLoading.
                        activity.advanceToSecondStage();
                    }
                    // Set for every registration reply, success or failure. LoadingThread sees it
                    // on its next pass and imports the default and help books once.
                    activity.setDataReady(true);
                    break;
                case 2:
                    if (message.arg1 != 1 || message.obj == null) {
                        activity.skipLoading();
                        return;
                    } else {
                        activity.finishLoading();
                        break;
                    }
                case 4:
                    // arg1 indexes the tips array. An index outside it throws, and the outer catch
                    // drops the message.
                    activity.tipView.setText(activity.tips[message.arg1]);
                    break;
                case 5:
                    activity.alertDialog.show();
                    break;
                case 10:
                    if (message.arg1 == 1 && message.obj != null) {
                        catalogResult = ServerApi.parseSortsAndTops(new String((byte[]) message.obj));
                        if (catalogResult != null && catalogResult.newBooks != null && catalogResult.hotBooks != null) {
                            // Saved only when both the new and hot lists parsed. The raw reply
                            // bytes are stored under the pair 0, 0, not the parsed result.
                            activity.bookCityHelper.save(0, 0, (byte[]) message.obj);
                            break;
                        }
                    }
                    break;
                case 11:
                    if (message.arg1 == 1 && message.obj != null
                            && ServerApi.parseBookPage(new String((byte[]) message.obj)) != null) {
                        // Cases 11 and 12 store a page only when parseBookPage accepts it, under 1
                        // and 47 respectively.
                        activity.bookCityHelper.save(1, 0, (byte[]) message.obj);
                    }
                    break;
                case 12:
                    if (message.arg1 == 1 && message.obj != null
                            && ServerApi.parseBookPage(new String((byte[]) message.obj)) != null) {
                        activity.bookCityHelper.save(47, 0, (byte[]) message.obj);
                    }
                    break;
                case 13:
                    if (message.arg1 == 1 && message.obj != null) {
                        catalogResult = ServerApi.parseBookClasses(new String((byte[]) message.obj));
                        if (catalogResult != null && catalogResult.newBooks != null)
                            activity.bookCityHelper.save(2, 0, (byte[]) message.obj);
                        break;
                    }
                    break;
                case 14:
                    if (message.arg1 == 1 && message.obj != null) {
                        catalogResult = ServerApi.parseRecommendList(new String((byte[]) message.obj));
                        if (catalogResult != null && catalogResult.newBooks != null)
                            activity.bookCityHelper.save(15, 0, (byte[]) message.obj);
                        break;
                    }
                    break;
                case 20:
                    if (message.arg1 == 1 && message.obj != null) {
                    }
                    break;
                case 30:
                    activity.skipButton.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    // Animate trailing dots on the loading text
                    if (activity.textIndex == 0 || activity.textIndex == 3) {
                        String str = activity.loadingTexts[activity.textIndex];
                        // Dots change only while the loading text is at index 0 or 3 and more than
                        // a second has passed since lastDotTime.
                        if (System.currentTimeMillis() - activity.lastDotTime > 1000) {
                            // dotCount runs from 1 to 6 and then wraps to 0. From 6 it becomes 7
                            // and resets to 0, so the text shows no dots. At 2 it shows the text
                            // plus two dots.
                            activity.dotCount++;
                            if (activity.dotCount > 6)
                                activity.dotCount = 0;
                            for (int i = 0; i < activity.dotCount; i++)
                                str = str + ".";
                            activity.loadingText.setText(str);
                            activity.loadingText.invalidate();
                            break;
                        }
                    }
                    break;
                case 103:
                    // Scale the reported percentage onto the remaining part of the bar
                    int progress = activity.progressBar.getProgress();
                    int curPos = message.arg1;
                    // A negative value gives 0 and one over 100 gives 100. Otherwise the bar fills
                    // that share of the gap above the current progress: progress 40 and arg1 50
                    // give 40 + 60 * 50 / 100 = 70.
                    int secondaryProgress = curPos >= 0 ? curPos > 100 ? 100 : progress + ((100 - progress) * curPos) / 100 : 0;
                    activity.progressBar.setSecondaryProgress(secondaryProgress);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
