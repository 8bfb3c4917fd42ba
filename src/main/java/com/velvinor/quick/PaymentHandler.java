/*
 * Handles network replies for the payment screen, chosen by msg.what. A reply counts as successful
 * only when arg1 is 1 and obj holds the response bytes, which are decoded to a string and parsed
 * as JSON or into a flag response. Results update UserSettings and the activity's fields and
 * dialogs, and exceptions thrown in any case are caught and printed.
 */
package com.velvinor.quick;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.user.DialogUtil;
import com.velvinor.user.MsgFlagResponse;
import com.velvinor.user.MsgIntFlagResponse;
import com.velvinor.user.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentHandler extends Handler
{
	
	final fufei activity;
	PaymentHandler(final fufei activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(final Message msg)
	{
		String rsp;
		try
		{
		switch (msg.what)
		{
		//验证是否开通了包月
		case 32:
				// waitState is reset to 0 on every reply and becomes 2 only when the monthly plan
				// is confirmed active.
				activity.waitState = 0;
				if(msg.arg1 == 1&&msg.obj!=null)
				{
					rsp = new String((byte[]) (byte[]) msg.obj);
					try
					{
						JSONObject jObj = new JSONObject(rsp);
						// A missing monthHelp is ignored; a tip is stored only when longer than
						// one character.
						try
						{
							String tip = jObj.getString("monthHelp");
							if(tip!=null&&tip.length()>1)
							UserSettings.setMonthlyTip(tip);
						}catch(Exception e)
						{
						}
						try
						{
							//开通包月了
							if(jObj.getInt("monthStatus") == 1)
							{
								UserSettings.setMonthly("true");
								Toast.makeText(activity, "包月成功，请稍后到用户中心查看", Toast.LENGTH_SHORT).show();
								activity.waitState = 2;
							}else
							{
								UserSettings.setMonthly("false");
								//没开通包月，显示一条信息
								if(UserSettings.isActivated())
								DialogUtil.showReturnAlert(activity,"", UserSettings.getMonthlyTip());
							}
						} catch (JSONException e1)
						{
							e1.printStackTrace();
						}
					} catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					
				}
				else
				{
					// A failed check only dismisses the waiting state and leaves the stored
					// monthly status untouched.
					activity.dismissWaiting();
				}
			break;
		//验证单冲卡充值是否成功
		case 33:
			// The progress dialog is closed before any result is shown.
			fufei.progressDialog.dismiss();
			if (msg.arg1 == 1&&msg.obj!=null)
			{
				rsp = new String((byte[]) (byte[]) msg.obj);
				MsgFlagResponse mfr = new MsgFlagResponse();
				if(mfr.parseJson(rsp)) 
				{
					// Flag "1" shows a confirm dialog; any other flag, a parse failure or a
					// network failure clears both card fields so the user retypes them.
					if(mfr.flag.equals("1"))
					{
						activity.showConfirmDialog(activity, "", mfr.message);
					}
					else{
						activity.cardNumberEdit.setText("");
						activity.cardPwdEdit.setText("");
						DialogUtil.showReturnAlert(activity,"", mfr.message);
					}
				}
				else
				{
					activity.cardNumberEdit.setText("");
					activity.cardPwdEdit.setText("");
					DialogUtil.showReturnAlert(activity,"", mfr.message);
				}
				
			} else
			{
				activity.cardNumberEdit.setText("");
				activity.cardPwdEdit.setText("");
				DialogUtil.showReturnAlert(activity,"", "对不起，充值失败，请稍后重试。");
			}
			break;
			//获取支付数据回调函数
		case 35:
			fufei.progressDialog.dismiss();
			if (msg.arg1 == 1&&msg.obj!=null)
			{
				rsp = new String((byte[]) (byte[]) msg.obj);
				// The raw bytes stay in fufei.payData for requestPayment, and the current time is
				// saved as the last-seen day; on failure that day is reset.
				fufei.payData = (byte[]) (byte[]) msg.obj;
				UserSettings.saveLastSeenDay(System.currentTimeMillis());
				activity.requestPayment(UserSettings.getPhoneNumber());
			} else
			{
				DialogUtil.showReturnAlert(activity,"", "对不起，联网失败，请稍后重试");
				UserSettings.resetLastSeenDay();
			}
			break;
		//设置绑定手机回调函数
		case 50:
			fufei.progressDialog.dismiss();
			if (msg.arg1 == 1&&msg.obj!=null)
			{
				rsp = new String((byte[]) (byte[]) msg.obj);
				MsgIntFlagResponse mfr = new MsgIntFlagResponse();
				if(mfr.parseJson(rsp)) 
				{
					// The flag only picks between a success toast and the generic failure alert;
					// mfr.message is not shown here.
					if(mfr.flag.equals("1"))
					{
						Toast.makeText(activity, "充值绑定手机号成功", Toast.LENGTH_SHORT).show();
					}
					else{
						DialogUtil.showReturnAlert(activity,"", "对不起，联网失败，请稍后重试");
					}
				}
				else
				{
					DialogUtil.showReturnAlert(activity,"", "对不起，联网失败，请稍后重试");
				}
			} else
			{
				DialogUtil.showReturnAlert(activity,"", "对不起，联网失败，请稍后重试");
			}
			break;
		case 61:
			fufei.progressDialog.dismiss();

			// On failure nothing happens besides the dismissal.
			if (msg.arg1 == 1&&msg.obj!=null)
			{
					rsp = new String((byte[]) (byte[]) msg.obj);
					MsgIntFlagResponse mfr = new MsgIntFlagResponse();
					if(mfr.parseJson(rsp)) 
					{
						// The server message is toasted whatever the flag or parse result; flag
						// "1" also shows a confirm dialog.
						if(mfr.flag.equals("1"))
						{
							activity.showConfirmDialog(activity, "", "操作成功，点确定继续下载");
							Toast.makeText(activity, mfr.message, Toast.LENGTH_SHORT)
							.show();
						}
						else
						{
							Toast.makeText(activity, mfr.message, Toast.LENGTH_SHORT)
							.show();
						}
					}
					else
					{
						Toast.makeText(activity, mfr.message, Toast.LENGTH_SHORT)
						.show();
					}
			}
			break;
		default:
			break;
		}
		}catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
}
