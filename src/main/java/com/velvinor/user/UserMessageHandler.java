/*
 * Handles replies posted to the user-message activity. Each known message first dismisses the
 * shared progress dialog, then parses the attached bytes only when arg1 is 1: message 32 carries
 * account info, 49 a password-recovery result, 51 help text and 73 a logout result. Failures show
 * a toast or alert, and for 32 and 51 also set the static firstLaunch flag. Anything thrown inside
 * is caught and dropped.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class UserMessageHandler extends Handler
{
  final usermessage activity;

  UserMessageHandler(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      switch (msg.what)
      {
      case 32:
        DialogUtil.progressDialog.dismiss();
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          String json = new String((byte[])msg.obj);
          AccountInfoResponse response = new AccountInfoResponse();
          if (response.parseJson(json))
          {
            Toast.makeText(activity, "获取成功", Toast.LENGTH_SHORT).show();
            // balance and ticketCount are static, so they outlive this activity instance and are
            // what the failure branches redisplay.
            usermessage.balance = response.remainPoints;
            usermessage.ticketCount = response.ticketSum;
            activity.balanceText.setText("账户余额：" + usermessage.balance);
            activity.ticketCountText.setText("推荐票数量：" + usermessage.ticketCount + "张");
            UserSettings.setMonthly(String.valueOf(response.monthStatus));
            // The activation suffix comes from local settings, not from this reply.
            if (UserSettings.isActivated())
              activity.accountText.setText("用户账号：" + response.loginName + "(已激活)");
            else
              activity.accountText.setText("用户账号：" + response.loginName + "(未激活)");
            // "临时方法解决" marks an account that has logged out
            if (!UserSettings.nickNameOption.getValue().equals("临时方法解决"))
            {
              // A login name equal to the stored user id clears the nickname: id "1001" with name
              // "1001" gives "", while name "reader" is stored as is.
              if (response.loginName.equals(UserSettings.getUserName()))
                UserSettings.nickNameOption.setValue("");
              else
                UserSettings.nickNameOption.setValue(response.loginName);
            }
            // The count is compared as a string, so the prompt shows only for exactly "0"; "00" or
            // an empty value hides it.
            if (usermessage.ticketCount.equals("0"))
              activity.recommendTicketText.setVisibility(View.VISIBLE);
            else
              activity.recommendTicketText.setVisibility(View.GONE);

            activity.refreshAccountViews();
            return;
          }
          Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
          // A parse failure still shows the last known balance and ticket count, then sets
          // firstLaunch.
          activity.balanceText.setText("账户余额：" + usermessage.balance);
          activity.ticketCountText.setText("推荐票数量：" + usermessage.ticketCount + "张");
          usermessage.firstLaunch = true;
          return;
        }
        Toast.makeText(activity, "对不起，联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
        activity.balanceText.setText("账户余额：" + usermessage.balance);
        activity.ticketCountText.setText("推荐票数量：" + usermessage.ticketCount + "张");
        usermessage.firstLaunch = true;
        return;
      case 49:
        DialogUtil.progressDialog.dismiss();
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          byte[] returnCode = (byte[])msg.obj;
          CodeFlagResponse response1 = new CodeFlagResponse();
          // Success needs both a parse and a flag of exactly the string "1".
          if ((response1.parseJson(new String(returnCode))) && (response1.flag.equals("1")))
          {
            Toast.makeText(activity, "用户您好，你的密码信息已经发送至您提供的邮箱，请注意查收", Toast.LENGTH_SHORT).show();
            return;
          }
          DialogUtil.showReturnAlert(activity, "", "密码找回失败");
          return;
        }
        DialogUtil.showReturnAlert(activity, "", "对不起，联网失败，请稍后重试");
        return;
      case 51:
        DialogUtil.progressDialog.dismiss();
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          byte[] returnCode = (byte[])msg.obj;
          HelpInfoParser parser = new HelpInfoParser();
          // Help is shown only when title and content are both non-null and non-empty; only the
          // content appears in the alert.
          if ((parser.parseHelpInfo(new String(returnCode))) && (HelpInfoParser.helpContent != null) && (HelpInfoParser.helpTitle != null) && (!HelpInfoParser.helpContent.equals("")) && (!HelpInfoParser.helpTitle.equals("")))
          {
            DialogUtil.showAlert(activity, "【推荐票使用帮助】", HelpInfoParser.helpContent);
            return;
          }
          usermessage.firstLaunch = true;
          Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
          return;
        }
        usermessage.firstLaunch = true;
        Toast.makeText(activity, "对不起，联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
        return;
      case 73:
        DialogUtil.progressDialog.dismiss();
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          // Preset so a reply that fails before msg is read still shows a failure text.
          String result = "退出登录失败";
          try
          {
            String json = new String((byte[])msg.obj);
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            result = object.getString("msg");
            // Any flag other than 1 shows the server message and returns.
            if (flag != 1)
            {
              Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
              return;
            }
            // On flag 1 the server message is shown, then the nickname is set to the logged-out
            // marker and the account views refresh.
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            UserSettings.nickNameOption.setValue("临时方法解决");
            activity.refreshAccountViews();
            return;
          }
          catch (JSONException ex)
          {
          }
          // Reached only when parsing throws before msg is read, so the default failure text is
          // shown.
          Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
          return;
        }
        Toast.makeText(activity, "对不起，联网失败，请稍后重试!", Toast.LENGTH_SHORT).show();
        return;
      default:
        return;
      }
    }
    catch (Exception ex)
    {
    }
  }
}
