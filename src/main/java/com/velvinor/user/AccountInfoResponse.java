/*
 * Parses the account reply JSON into public fields and, as it goes, copies many values into
 * UserSettings, so a successful call both fills this object and updates stored user settings. Keys
 * read with a bare get call are required: a missing or mistyped one throws JSONException, which
 * ends the parse with false. Keys wrapped in their own try block are optional and are skipped when
 * absent.
 */
package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息响应
 */
public class AccountInfoResponse {

    /**
     * Numeric accountID from the reply, kept as its decimal string.
     */
    public String accountId;
    public int monthStatus;
    public String cookie;
    public String mail;
    public String loginName;
    public String ticketSum;
    /**
     * Either the integer remainPoint with 点 appended, or the raw text when it is not numeric.
     */
    public String remainPoints;
    public String gradeName;
    /**
     * Read from grade with optInt, like the next two fields, so it is 0 when the key is absent or
     * not a number.
     */
    public int level;
    public int nextLevelNeed;
    public int integral;
    public String cmdKey;
    public String activeSendMode;
    public String activeBtnText;

    /**
     * 解析JSON响应数据
     * @param jsonStr 服务器返回的JSON字符串
     * @return 解析是否成功
     */
    public boolean parseJson(String jsonStr) {
        // A null input skips parsing and returns false, leaving every field and setting unchanged.
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject accountObj = json.getJSONObject("accountInfo");
                accountId = String.valueOf(accountObj.getInt("accountID"));
                // Phone is optional; a value of one character or less is ignored, so the stored
                // phone is kept.
                try {
                    String phone = accountObj.getString("phone");
                    if (phone != null && phone.length() > 1) {
                        UserSettings.setPhoneNumber(phone);
                    }
                } catch (Exception e) {
                }
                loginName = String.valueOf(accountObj.getString("loginName"));
                UserSettings.nickNameOption.setValue(loginName);
                // Settings are written as each key is read, so if a later required key such as
                // grade or regChannel is missing, the nickname, cookie and mail stored here stay
                // updated while the method returns false.
                cookie = accountObj.getString("cookie");
                UserSettings.setCookie(cookie);
                mail = accountObj.getString("mail");
                UserSettings.setEmailBind(mail);
                monthStatus = json.getInt("monthStatus");
                // For example remainPoint 120 gives "120点"; when getInt fails the value is taken
                // as text without the suffix, and a missing key makes getString throw and fails
                // the whole parse.
                try {
                    remainPoints = String.valueOf(accountObj.getInt("remainPoint")) + "点";
                } catch (Exception e) {
                    remainPoints = accountObj.getString("remainPoint");
                }
                ticketSum = String.valueOf(accountObj.getInt("ticketSum"));
                JSONObject gradeObj = json.getJSONObject("grade");
                gradeName = String.valueOf(gradeObj.getString("name"));
                level = gradeObj.optInt("lv");
                nextLevelNeed = gradeObj.optInt("nextLvNeed");
                integral = gradeObj.optInt("integral");
                // Required nested path messType, then cmd, then key; a missing level at any step
                // fails the parse.
                cmdKey = json.getJSONObject("messType").getJSONObject("cmd").getString("key");
                try {
                    UserSettings.setVipMessage(json.getString("vipHelp"));
                } catch (Exception e) {
                }
                try {
                    activeSendMode = json.getString("activeSendMode");
                } catch (Exception e) {
                }
                try {
                    activeBtnText = json.getString("activeBtnText");
                } catch (Exception e) {
                }
                // activeStatus 1 stores "true" and any other integer "false"; a missing key only
                // prints a stack trace and leaves the stored state as it was.
                try {
                    if (json.getInt("activeStatus") == 1) {
                        UserSettings.setActivationState("true");
                    } else {
                        UserSettings.setActivationState("false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (json.getInt("monthStatus") == 1) {
                        UserSettings.setMonthly("true");
                    } else {
                        UserSettings.setMonthly("false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The same activeHelp text feeds the bind message here and the activation
                    // message in the next block, each only when longer than one character.
                    String bindHelp = json.getString("activeHelp");
                    if (bindHelp != null && bindHelp.length() > 1) {
                        UserSettings.setBindMessage(bindHelp);
                    }
                } catch (Exception e) {
                }
                try {
                    String activationHelp = json.getString("activeHelp");
                    if (activationHelp != null && activationHelp.length() > 1) {
                        UserSettings.setActivationMessage(activationHelp);
                    }
                } catch (Exception e) {
                }
                try {
                    String monthHelp = json.getString("monthHelp");
                    if (monthHelp != null && monthHelp.length() > 1) {
                        UserSettings.setMonthlyTip(monthHelp);
                    }
                } catch (Exception e) {
                }
                // regChannel itself is required, while smsTo and smsContent inside it are
                // optional.
                JSONObject regChannelObj = json.getJSONObject("regChannel");
                try {
                    String smsTo = regChannelObj.getString("smsTo");
                    if (smsTo != null && smsTo.length() > 1) {
                        UserSettings.setTelNumber(smsTo);
                    }
                } catch (Exception e) {
                }
                try {
                    String smsContent = regChannelObj.getString("smsContent");
                    if (smsContent != null && smsContent.length() > 1) {
                        UserSettings.setRegisterInfo(smsContent);
                    }
                } catch (Exception e) {
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
