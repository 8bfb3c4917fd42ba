/*
 * Dialog-styled activity that shows orders, recharges and download steps, then reports the user's
 * choice to the caller as RESULT_OK or RESULT_CANCELED. onCreate copies the intent extras into
 * fields. It inflates the order layout for flags 0 to 2 or the two-button layout for any other
 * flag, sizes the window to 90% of the display width and calls one show method chosen by flag.
 * Each show method writes only the views of its own layout, since the other layout's fields stay
 * null. Every button, and any key press, ends in finishWithResult.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.umeng.analytics.MobclickAgent;

public class downloadDialog extends Activity {
    /**
     * Points at the most recently created dialog; onDestroy clears it while it still points here.
     */
    public static downloadDialog instance;
    /**
     * Selects layout and content; -1 when the extra is absent, which gives the two-button layout
     * with its default texts.
     */
    private int flag = -1;
    /**
     * Views of the two-button download layout; null for flags 0 to 2.
     */
    private TextView titleView, messageView, detailView;
    private Button positiveButton, negativeButton;
    /**
     * Views of the downloader order layout; set only for flags 0 to 2.
     */
    private TextView orderTitleView, orderLabel, chapterNameView,
            chapterCountLabel, chapterCountView, chapterNumView, priceLabel,
            priceView, linkView, orderInfoView, bookNameView, 
            purchaseTypeView, readingJoyView;
    private ImageButton closeButton;
    private Button actionButton;
    private LinearLayout chapterLayout, bookLayout, chapterInfoLayout, orderLayout;
    // from getIntent()
    private String messageText;
    /**
     * Chapter count, price in points and remaining points, read from the size, point and remain
     * extras.
     */
    private int chapterSize, pointPrice, remainPoint;
    /**
     * Text extras; onCreate derives priceText from pointPrice when the pricestr extra is empty.
     */
    private String fromSource, priceText, toChapter, noticeText, bookName,
            packType, popType, readingJoyUrl;

    /**
     * Sets the result before finishing so the caller receives it when the activity closes.
     */
    final void finishWithResult(boolean success) {
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Flag 4: shows messageText with a single confirm button; the negative button is hidden.
     */
    private void showSimpleMessage() {
        messageView.setText(messageText);
        positiveButton.setText("确定");
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Flag 0. Without a from extra it hides the four content layouts and shows messageText as a
     * plain prompt in linkView. Otherwise packtype "full" shows the book row, with a default name
     * when bookname is empty, and any other packtype shows the chapter rows: fromSource, toChapter
     * (hidden when it is an empty string) and the highlighted chapter count. A zero pointPrice
     * shows the free text instead of priceText.
     */
    private void showOrderInfo() {
        if (fromSource == null) {
            chapterLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.GONE);
            chapterInfoLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);

            orderTitleView.setText("提示");
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(messageText);
            actionButton.setText("确认");
        } else {
            orderLabel.setVisibility(View.GONE);
            orderTitleView.setText("订单信息");
            orderInfoView.setVisibility(View.GONE);
            actionButton.setText("确认");
            if ("full".equals(packType)) {
                chapterLayout.setVisibility(View.GONE);
                chapterInfoLayout.setVisibility(View.GONE);
                bookLayout.setVisibility(View.VISIBLE);
                purchaseTypeView.setText("购买图书：");
                if (bookName == null || bookName.equals("")) {
                    bookNameView.setText("全本图书");
                } else {
                    bookNameView.setText(bookName);
                }
            } else {
                chapterLayout.setVisibility(View.VISIBLE);
                chapterInfoLayout.setVisibility(View.VISIBLE);
                bookLayout.setVisibility(View.GONE);
                purchaseTypeView.setText("购买章节：");
                chapterNameView.setText(fromSource);
                if ("".equals(toChapter)){
                    chapterCountView.setVisibility(View.GONE);
                    chapterCountLabel.setVisibility(View.GONE);
                }
                else {
                    chapterCountView.setText(toChapter);
                }
                chapterNumView
                        .setText(Html
                                .fromHtml("<font color=#4d8016>" + chapterSize
                                        + "</font> 章"));
            }
            priceLabel.setText("所需资费：");
            if (pointPrice == 0) {
                priceView.setText(Html.fromHtml("<font color=#4d8016>免费</font>"));
            } else {
                priceView.setText(Html.fromHtml("<font color=#4d8016>"
                        + priceText + "</font>"));
            }
        }
    }

    /**
     * Flag 2 renders exactly as flag 0.
     */
    private void refreshOrderInfo() {
        showOrderInfo();
    }

    /**
     * Flag 1. The link is offered only when the notice extra is non-empty. ucRecharge and
     * expressRecharge differ only in the button label; other popType values keep the layout's
     * title and label. Unlike showOrderInfo there is no fromSource check, and priceText is shown
     * even when pointPrice is 0.
     */
    private void showRechargeInfo() {
        if (noticeText!=null && (!noticeText.equals("")))
            showReadingJoyLink();
        if ("ucRecharge".equals(popType)) {
            orderTitleView.setText("订单信息");
            orderLabel.setVisibility(View.GONE);
            actionButton.setText("充值");
        } else if ("expressRecharge".equals(popType)) {
            orderTitleView.setText("订单信息");
            orderLabel.setVisibility(View.GONE);
            actionButton.setText("确认");
        }
        
        if ("full".equals(packType)) {
            chapterLayout.setVisibility(View.GONE);
            chapterInfoLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            purchaseTypeView.setText("购买图书：");
            if (bookName == null || bookName.equals("")) {
                bookNameView.setText("全本图书");
            } else {
                bookNameView.setText(bookName);
            }
        } else {
            chapterLayout.setVisibility(View.VISIBLE);
            chapterInfoLayout.setVisibility(View.VISIBLE);
            bookLayout.setVisibility(View.GONE);
            purchaseTypeView.setText("购买章节：");
            chapterNameView.setText(fromSource);
            if ("".equals(toChapter)){
                chapterCountView.setVisibility(View.GONE);
                chapterCountLabel.setVisibility(View.GONE);
            }
            else {
                chapterCountView.setText(toChapter);
            }
            chapterNumView.setText(Html.fromHtml("<font color=#4d8016>"
                            + chapterSize + "</font> 章"));
        }
        priceLabel.setText("所需资费：");
        priceView.setText(Html.fromHtml("<font color=#4d8016>" + priceText
                + "</font>"));
    }

    /**
     * Flag 5. The positive button, which returns RESULT_OK, carries the cancel-update label and
     * the negative one, returning RESULT_CANCELED, the continue label, so callers must read OK as
     * cancel. Concatenating with "" turns a null message into the text "null".
     */
    private void showUpdatePrompt() {
        titleView.setText("提示");
        messageView.setText("" + messageText);
        positiveButton.setText("取消更新");
        negativeButton.setText("继续更新");
    }

    /**
     * Flag 3, with the same button meaning as showUpdatePrompt: RESULT_OK means stop the download.
     */
    private void showDownloadPrompt() {
        titleView.setText("提示");
        messageView.setText("" + messageText);
        positiveButton.setText("取消下载");
        negativeButton.setText("继续下载");
    }

    /**
     * Flag 6: no message is shown, and the positive retry button returns RESULT_OK.
     */
    private void showDownloadFailed() {
        titleView.setText("下载失败");
        messageView.setVisibility(View.GONE);
        positiveButton.setText("重试");
        negativeButton.setText("取消");
    }

    /**
     * Flag 7: a fixed notice with a single confirm button.
     */
    private void showContentFailed() {
        titleView.setText("提示");
        messageView.setText("内容获取失败，请重新下载后阅读，重复下载不收费。");
        positiveButton.setText("确定");
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Hides the promotion when readingJoyUrl is null or empty. Otherwise it puts a URLSpan over
     * the keyword's range in the prompt, found with indexOf, and sets LinkMovementMethod so the
     * span responds to taps. linkView is hidden in both branches, so a caller that wants it must
     * show it afterwards, as showOrderInfo does.
     */
    void showReadingJoyLink() {
        if (readingJoyUrl == null || readingJoyUrl.equals("")) {
            readingJoyView.setVisibility(View.GONE);
            linkView.setVisibility(View.GONE);
        } else {
            String prompt = "\n　　点此下载i悦读客户端，这本图书将自动保存在客户端的书架内，而且重复下载不收费哦！\n";
            SpannableString spanString = new SpannableString(prompt);
            String keyword = "点此下载i悦读客户端";
            int start = prompt.indexOf(keyword);
            int end = start + keyword.length();
            spanString.setSpan(new URLSpan(readingJoyUrl), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            readingJoyView.setText(spanString);
            readingJoyView.setMovementMethod(LinkMovementMethod.getInstance());
            readingJoyView.setVisibility(View.VISIBLE);
            linkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are printed and not rethrown.
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the 90% width and centering so the window follows the new display width.
        super.onConfigurationChanged(newConfig);
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);// 设定宽度
        this.getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instance, the portrait lock and the ActivityTracker registration are all set before
        // super.onCreate.
        instance = this;
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            // Precondition: any intent that is present carries extras.
            Bundle b = intent.getExtras();
            flag = b.getInt("flag", -1);
            messageText = b.getString("message");
            fromSource = b.getString("from");
            toChapter = b.getString("to");
            chapterSize = b.getInt("size");
            pointPrice = b.getInt("point");
            priceText = b.getString("pricestr");
            // The fallback rounds points to whole units before the suffix: 250 gives 2.5 + 0.5 =
            // 3.0, cast to 3; 149 gives 1.49 + 0.5 = 1.99, cast to 1.
            if (priceText == null || "".equals(priceText)) {
                priceText = (int) (pointPrice / 100.0f + 0.5) + "元";
            }
            readingJoyUrl = b.getString("readingjoyDlUrl");
            remainPoint = b.getInt("remain");
            popType = b.getString("pop");
            packType = b.getString("packtype");
            bookName = b.getString("bookname");
            noticeText = b.getString("notice");
        }
        // flags 0, 1 and 2 show the order layout
        if (flag == 0 || flag == 1 || flag == 2) {
            setContentView(R.layout.downloader);
            orderTitleView = (TextView) this.findViewById(R.id.textView2);
            orderLabel = (TextView) this.findViewById(R.id.textView01);
            chapterNameView = (TextView) this.findViewById(R.id.textView031);
            chapterCountView = (TextView) this.findViewById(R.id.textView051);
            chapterNumView = (TextView) this.findViewById(R.id.textView071);
            priceLabel = (TextView) this.findViewById(R.id.textView091);
            priceView = (TextView) this.findViewById(R.id.textView101);
            orderInfoView = (TextView) this.findViewById(R.id.textView12);
            chapterCountLabel = (TextView) this.findViewById(R.id.textView0501);
            bookNameView = (TextView) this.findViewById(R.id.textView041);
            linkView = (TextView) this.findViewById(R.id.textView11);
            purchaseTypeView = (TextView) this.findViewById(R.id.textView51);
            readingJoyView = (TextView) this.findViewById(R.id.textView13);
            chapterLayout = (LinearLayout) this.findViewById(R.id.linearlayut1);
            bookLayout = (LinearLayout) this.findViewById(R.id.linearlayutfu);
            chapterInfoLayout = (LinearLayout) this.findViewById(R.id.linearLaout);
            orderLayout = (LinearLayout) this.findViewById(R.id.linearlayou);
            actionButton = (Button) this.findViewById(R.id.button2);
            closeButton = (ImageButton) this.findViewById(R.id.button2x);
            showReadingJoyLink();
            actionButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(true);
                }
            });
            closeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(false);
                }
            });
        } else {
            setContentView(R.layout.download);
            titleView = (TextView) this.findViewById(R.id.textView1);
            messageView = (TextView) this.findViewById(R.id.textView);
            detailView = (TextView) this.findViewById(R.id.txt_details);
            positiveButton = (Button) this.findViewById(R.id.ok);
            negativeButton = (Button) this.findViewById(R.id.cancle);
            positiveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(true);
                }
            });
            negativeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(false);
                }
            });
        }
        // The width is 90% of the display, e.g. a display 720 pixels wide gives 648.
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);// 设定宽度
        this.getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        // Flags outside 0 to 7, including the default -1, keep the layout's built-in texts.
        switch (flag) {
            case 0:
                showOrderInfo();
                break;
            case 1:
                showRechargeInfo();
                break;
            case 2:
                refreshOrderInfo();
                break;
            case 3:
                showDownloadPrompt();
                break;
            case 4:
                showSimpleMessage();
                break;
            case 5:
                showUpdatePrompt();
                break;
            case 6:
                showDownloadFailed();
                break;
            case 7:
                showContentFailed();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key, back included, cancels the dialog and is consumed by returning true.
        finishWithResult(false);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the MobclickAgent session along with the activity; onResume resumes it.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
