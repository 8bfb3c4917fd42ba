package com.velvinor.user;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.Ranking;
import com.velvinor.sunshinereader.logo.ServerApi;

/**
 * 支付消息处理器：处理充值返回结果，并更新确定按钮的倒计时
 */
class PayResultHandler extends Handler{
	final Pay pay;
	PayResultHandler(Pay pay) {
		this.pay = pay;
	}
	public void handleMessage(Message msg) {
		try {
			switch(msg.what){
			case 4://充值
				// Dismissed before checking the reply, so the dialog closes on every outcome.
				DialogUtil.progressDialog.dismiss();
				if(msg.arg1 == 1 && msg.obj!=null) {
					byte[] data = (byte[])msg.obj;
					String res = new String(data);
					Ranking ranking = ServerApi.parseRechargeResult(res);
					// Only rank 1 sets resultOk and finishes the page. Otherwise bookName carries
					// the message shown in an alert.
					if(ranking!=null && ranking.rank==1){
						pay.resultOk=true;
						Toast.makeText(pay, ranking.bookName, Toast.LENGTH_SHORT).show();
						pay.finishWithResult();
					}else if (ranking!=null){
						DialogUtil.showReturnAlert(pay,"", ranking.bookName);
					}else {
						DialogUtil.showReturnAlert(pay,"", "对不起，获充值失败，请稍后重试");
					}	
				} else {
					DialogUtil.showReturnAlert(pay,"", "对不起，联网失败，请稍后重试");
				}
				break;
			// arg1 is the remaining count. While it is positive the neutral button shows it, e.g.
			// "确定(3)". At 0 or below the button is enabled with its plain label.
			case 6://倒计时
                // Nothing happens before the dialog exists or when it has no neutral button.
                if(pay.alertDialog != null){
                    if(msg.arg1 > 0){
                        if(pay.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)!=null)
                        pay.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                                .setText("确定("+msg.arg1+")");
                    } else {
                        if(pay.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)!=null){
                            pay.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                                    .setEnabled(true);
                            pay.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                                    .setText("确定");
                        }
                    }
                }
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
