package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.pay.alipay.Alix;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.UserInfo;
import com.velvinor.util.smsmanager.SmsManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies for the charge screen, keyed by msg.what. Success means arg1 == 1 with the body
 * as byte[] in obj. Any exception thrown while handling is dropped by the outer catch.
 */
class ChargeMethodHandler extends Handler {
  final chargemethod chargeMethodActivity;

  ChargeMethodHandler(chargemethod chargeMethodActivity) {
    this.chargeMethodActivity = chargeMethodActivity;
  }

  public void handleMessage(Message msg) {
    JSONObject jsonBody;
    try{
      switch(msg.what) {
      case 32:
        // Reset before parsing, so a failed or partial reply leaves dialogState at 0.
        this.chargeMethodActivity.dialogState = 0;
        if(msg.arg1 == 1 && msg.obj != null) {
          String body = new String((byte[])msg.obj);

          try {
            jsonBody = new JSONObject(body);

            try {
              String monthHelp = jsonBody.getString("monthHelp");
              // A tip of one character or less is ignored, and a missing monthHelp key is skipped
              // silently.
              if(monthHelp != null && monthHelp.length() > 1) {
                UserSettings.setMonthlyTip(monthHelp);
              }
            } catch (Exception ignored) {
            }

            try {
              if(jsonBody.getInt("monthStatus") == 1) {
                this.chargeMethodActivity.dialogState = 2;
                UserSettings.setMonthly("true");
                Toast.makeText(this.chargeMethodActivity, "包月成功，请稍后到用户中心查看", Toast.LENGTH_SHORT).show();
              } else {
                UserSettings.setMonthly("false");
                // The failure alert is shown only to activated users. The monthly flag is set to
                // "false" either way.
                if(UserSettings.isActivated()) {
                  DialogUtil.showReturnAlert(this.chargeMethodActivity, "", UserSettings.getMonthlyTip());
                }

                System.out.println("Temp.log.baoyue fails.");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          // Only a failed request dismisses progress here. A successful reply leaves the dialog
          // state to dialogState.
          this.chargeMethodActivity.dismissProgress();
        }
        break;
      case 33:
        this.chargeMethodActivity.progressDialog.dismiss();
        if(msg.arg1 == 1 && msg.obj != null) {
          String body = new String((byte[])msg.obj);
          MsgFlagResponse response = new MsgFlagResponse();
          // Flags "1" and "2" both count as success. A failed parse short-circuits before flag is
          // read.
          if((response.parseJson(body) && response.flag.equals("1")) || (response.parseJson(body) && response.flag.equals("2"))) {
            Toast.makeText(this.chargeMethodActivity, response.message, Toast.LENGTH_SHORT).show();
            this.chargeMethodActivity.reloadPlans();
          } else {
            // On failure, cached plans are used next time and both card fields are cleared so the
            // card must be re-entered.
            this.chargeMethodActivity.useCachedPlans = true;
            DialogUtil.showReturnAlert(this.chargeMethodActivity, "", response.message);
            this.chargeMethodActivity.cardNumberInput.setText("");
            this.chargeMethodActivity.cardPasswordInput.setText("");
          }
        } else {
          this.chargeMethodActivity.useCachedPlans = true;
          DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，充值失败，请稍后重试。");
          this.chargeMethodActivity.cardNumberInput.setText("");
          this.chargeMethodActivity.cardPasswordInput.setText("");
        }
        break;
      case 34:
        this.chargeMethodActivity.progressDialog.dismiss();
        if(msg.arg1 == 1 && msg.obj != null) {
          String body = new String((byte[])msg.obj);
          ResponseValidator validator = new ResponseValidator();
          if(validator.isValid(body)) {
            // Plans are rendered, cached and time-stamped only after the body passes validation.
            this.chargeMethodActivity.cacheAndRenderPlans(body);
            this.chargeMethodActivity.planCache.setValue(body);
            UserSettings.saveLastSeenDay(System.currentTimeMillis());
          } else {
            DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
            this.chargeMethodActivity.closeActivity();
            this.chargeMethodActivity.useCachedPlans = true;
          }
        } else {
          DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
          this.chargeMethodActivity.closeActivity();
          this.chargeMethodActivity.useCachedPlans = true;
        }
        break;
      case 35:
        // First step of a two-step load. The session bytes are kept, then the plan request is sent
        // with code 34, so its reply is handled by case 34.
        if(msg.arg1 == 1 && msg.obj != null) {
          new String((byte[])msg.obj);
          this.chargeMethodActivity.sessionBytes = (byte[])msg.obj;
          chargemethod activity = this.chargeMethodActivity;
          activity.tipMessage = activity.tipMessage + "测试页:解析指令" + SmsManager2.parseCommand(this.chargeMethodActivity.sessionBytes);
          this.chargeMethodActivity.connected = true;
          this.chargeMethodActivity.netRequest.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(34, "&transid=" + UserSettings.getProductId()), 34);
        } else {
          this.chargeMethodActivity.progressDialog.dismiss();
          this.chargeMethodActivity.connected = false;
          this.chargeMethodActivity.closeActivity();
          // Resetting the last-seen day keeps the failed load from counting as a fresh one.
          UserSettings.resetLastSeenDay();
          DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
          this.chargeMethodActivity.useCachedPlans = true;
        }
        break;
      case 50:
        this.chargeMethodActivity.progressDialog.dismiss();
        if(msg.arg1 == 1 && msg.obj != null) {
          String body = new String((byte[])msg.obj);
          MsgIntFlagResponse response2 = new MsgIntFlagResponse();
          // Only flag "1" counts as success here.
          if(response2.parseJson(body) && response2.flag.equals("1")) {
            Toast.makeText(this.chargeMethodActivity, "充值绑定手机号成功", Toast.LENGTH_SHORT).show();
          } else {
            DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
            this.chargeMethodActivity.useCachedPlans = true;
          }
        } else {
          DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
          this.chargeMethodActivity.useCachedPlans = true;
        }
        break;
      default:
        switch(msg.what) {
          case 124:
            // Uses the shared DialogUtil.progressDialog, not the activity's own dialog.
            DialogUtil.progressDialog.dismiss();
            if(msg.arg1 == 1 && msg.obj != null) {
              String body = new String((byte[])msg.obj);
              UserInfo info = ServerApi.parseReceiptResult(body);
              // info.id of 0 means success. Otherwise the server text in info.name is shown, or
              // a fixed message when parsing returned null.
              if(info == null || info.id != 0) {
                if(info != null) {
                  DialogUtil.showReturnAlert(this.chargeMethodActivity, "", info.name);
                } else {
                  DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，获取订单失败，请稍后重试");
                }
              } else {
                // The payment result is delivered to the activity's handler.
                Alix alix = new Alix(this.chargeMethodActivity);
                alix.pay(info.avatar, this.chargeMethodActivity.handler);
              }
            } else {
              DialogUtil.showReturnAlert(this.chargeMethodActivity, "", "对不起，联网失败，请稍后重试");
            }
        }
      }
    } catch(Exception ignored){
    }
  }
}
