package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 使用帮助消息处理器：处理帮助内容加载
 */
class UsingHelpMessageHandler extends Handler {
	/**
	 * Every message other than what == 51 is ignored.
	 */
	final usinghelp owner;
	UsingHelpMessageHandler(usinghelp help) {
		owner = help;
	}
	public void handleMessage(Message msg) {
			switch(msg.what){
			case 51://帮助
				// Dismissed first, so the loading dialog closes on success and on failure alike.
				usinghelp.loadingDialog.dismiss();
				// Only arg1 == 1 with a byte[] payload counts as a reply; anything else shows the
				// error title, retry label and alert.
				if(msg.arg1 == 1 && msg.obj!=null) {
					String res = new String((byte[])msg.obj);
					ProfileParser pp = new ProfileParser();
	                boolean isOk = pp.parseHelp(res);
	                // The result is read from ProfileParser's static fields. A failed parse, or an
	                // empty title or body, leaves the old text and only shows a toast.
	                if(!isOk || ProfileParser.helpContent == null || ProfileParser.helpTitle == null || 
	                		ProfileParser.helpContent.equals("") || ProfileParser.helpTitle.equals("")){
	                	Toast.makeText(owner, "获取失败!!", Toast.LENGTH_SHORT).show();
	                	return;
	                }
	                owner.contentText.setText(ProfileParser.helpContent);
				} else {
					owner.titleText.setText("对不起，联网失败，请稍后重试。");
					owner.titleText.setVisibility(View.VISIBLE);
					owner.reloadText.setVisibility(View.VISIBLE);
					DialogUtil.showReturnAlert(owner,"", "对不起，联网失败，请稍后重试。");
				}
				break;
			}
	}
}
