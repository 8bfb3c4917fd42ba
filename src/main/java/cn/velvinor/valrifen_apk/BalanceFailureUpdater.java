package cn.velvinor.valrifen_apk;

import android.text.Html;

class BalanceFailureUpdater implements Runnable {
	final BalanceLoader task;

	BalanceFailureUpdater(BalanceLoader balanceLoader) {
		task = balanceLoader;
	}

	@Override
	public void run() {
		task.balanceView.setText(Html.fromHtml(
				"您好，" + "<font color=#4d8016>"
						+ task.activity.userName + "</font>"
						+ "<br>您的余额获取失败" + " <a href=\"http://www.google.com\">刷新余额</a>"));
	}
}
