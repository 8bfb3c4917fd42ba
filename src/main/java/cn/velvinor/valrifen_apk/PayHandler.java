package cn.velvinor.valrifen_apk;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

class PayHandler extends Handler {
	final ValrifenActivity activity;
	
	PayHandler(ValrifenActivity valrifenActivity) {
		activity = valrifenActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.startPay();
			break;

		case 1:
			boolean result = ((Boolean) msg.obj).booleanValue();
			System.out.println("handleMessage AlixId.RQF_PAY " + result);
			if (result) Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
			else Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
			activity.setSMSMessage(false);
			break;

		case 10:
			activity.handlePayMessage((String) msg.obj);
			break;

		case 11:
			if(msg.arg1==0) activity.setSMSMessage(true);
			else{
				Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
				activity.setSMSMessage(false);
			}
			break;

		case 20:
			activity.applyResult(activity.parseResult((String) msg.obj));
			break;
		case 100:
			activity.payState.resultStatus = "timeout";
			activity.closeProgressBar();
			activity.finishPay();
			break;
		case 101:
			new RequestTask(activity).execute((String) msg.obj);
			break;
		case 201:
			activity.updateSmsResult();
			break;
		case 202:
			activity.sendSms(activity, (String) msg.obj);
			break;
		case 300:
			try{
				TextView tv = (TextView) msg.obj;
				if( tv != null){
					if( msg.arg1>0 )
						tv.setText("查询中..."+"["+msg.arg1+"]");
					else
						tv.setText("查询中...");
				}
			}catch(Exception e){e.printStackTrace();}
			break;
		case 301:
			activity.showPayResult((String) msg.obj);
			break;
		case 302:
			activity.loadPaylist((JSONObject) msg.obj);
			break;
		case 400:
			{
				Button tv = (Button) msg.obj;
				if( tv != null){
					if( msg.arg1>0 )
						tv.setText("确定"+"("+msg.arg1+")");
					else
						tv.setText("确定");
				}
			}
			break;
		}
	}
}
