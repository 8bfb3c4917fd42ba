package cn.velvinor.valrifen_apk;

import android.text.Html;

class BalanceSuccessUpdater implements Runnable {
	final BalanceLoader task;
	final String balance;

	BalanceSuccessUpdater(BalanceLoader balanceLoader, String balanceString) {
		task = balanceLoader;
		balance = balanceString;
	}

	@Override
	public void run() {
		task.balanceView.setText(Html.fromHtml(
				"您好，" + "<font color=#4d8016>"
						+ task.activity.userName + "</font>"
						+ "<br>您的余额：" + "<font color=#4d8016>"
						+ balance + "</font>"
						+ "点" + " <a href=\"http://www.google.com\">刷新余额</a>"));
	}
}
