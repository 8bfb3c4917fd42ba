/*
 * Handles network results for the recharge history list. For message code 44 it closes the
 * progress dialog on the first request or hides the list footer on later ones, then parses the
 * body as a RechargeListResponse. On success it copies page index and count into history's static
 * state, sets history.loading to say whether more pages remain, and hands the record text to
 * parseRecords. On failure it shows an alert, sets firstLoad, and switches to the empty error view
 * when no records are shown yet.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 交易历史Handler处理网络请求回调
 */
class HistoryHandler extends Handler{

    final history activity;

    HistoryHandler(history activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 44:
                // 页数为0时关闭进度框，否则隐藏加载更多的视图
                if(history.pageCount == 0) {
                    history.loadingDialog.dismiss();
                } else {
                    activity.hideFooterLoading();
                }

                // 如果返回数据正常
                if(msg.arg1 == 1 && msg.obj != null) {
                    String body = new String((byte[])msg.obj);

                    RechargeListResponse result = new RechargeListResponse();
                    if(result.parseJson(body)) {
                        history.pageIndex = result.pageIndex;
                        history.pageCount = result.pageSum;
                        // 如果是最后一页
                        if(history.pageIndex + 1>= history.pageCount) {
                            history.loading = false;
                        } else {
                            history.loading = true;
                        }

                        activity.parseRecords(result.rechList);
                    } else {
                        // 解析失败
                        DialogUtil.showReturnAlert(activity, "",
                                "对不起，联网失败，请稍后重试。");
                        history.firstLoad = true;
                        // The error view replaces the list only when nothing is displayed yet;
                        // with earlier pages shown, only the alert appears.
                        if(history.records.size() < 1) {
                            activity.emptyText.setText("对不起，联网失败，请稍后重试。");
                            activity.emptyText.setVisibility(View.VISIBLE);
                            activity.reloadText.setVisibility(View.VISIBLE);
                            activity.listView.setVisibility(View.GONE);
                            if(history.records != null) {
                                history.records.clear();
                            }

                            activity.resetRecords();
                        }
                    }

                } else {
                    // 请求失败
                    if(history.records.size() < 1) {
                        activity.emptyText.setText("对不起，联网失败，请稍后重试。");
                        activity.emptyText.setVisibility(View.VISIBLE);
                        activity.reloadText.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                        if(history.records != null) {
                            history.records.clear();
                        }

                        activity.resetRecords();
                    }
                    DialogUtil.showReturnAlert(activity, "",
                            "对不起，联网失败，请稍后重试。");
                    history.firstLoad = true;
                }
                break;
        }
    }


}
