/*
 * Stand-in for the app's outside servers: user accounts: log in, register, passwords, account info, notices, invites.
 *
 * The users are the ones device registration (tag 8) creates and the ones kept in
 * stubs/data/accounts.json (added again on every reset). A request names its user in "user" (the
 * app's user name, the id). Tags: 113 log in, 32 account info, 51 help, 112 set the user name,
 * 39 change the password, 40 find the old account of a SIM, 44 recharge history, 120 invites,
 * 30 notices. The SMS gateway (receiveSms) is what a test calls with an SMS the app sent: it
 * activates an account or resets its password, as the carrier's gateway would tell the server.
 * Used by the tests and the run command through StandInServer.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Accounts {

    /** The body of the SMS that resets a password (usermessage's reset dialog). */
    static final String RESET_PASSWORD_SMS = "CZMM";

    private static JSONObject data;

    private Accounts() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("113", Accounts::logIn);
        Protocol.add("32", Accounts::accountInfo);
        Protocol.add("51", Accounts::help);
        Protocol.add("112", Accounts::setLoginName);
        Protocol.add("39", Accounts::changePassword);
        Protocol.add("40", Accounts::findOldAccount);
        Protocol.add("44", Accounts::rechargeHistory);
        Protocol.add("120", Accounts::invites);
        Protocol.add("30", Accounts::notices);
        addKnownUsers();
    }

    /** After Users.reset: the users of accounts.json are there again, as the data gives them. */
    static void reset() {
        addKnownUsers();
    }

    /**
     * The SMS gateway: an SMS the app sent from the phone number from to the number to. "JH" and
     * a user id sent to the activation number activates that user and binds the phone; the reset
     * text from a bound phone gives that user a new password. Returns the SMS the server sends
     * back, or null when the SMS does nothing.
     */
    public static synchronized String receiveSms(String from, String to, String text) {
        String body = text == null ? "" : text.trim();
        if (!Protocol.ACTIVATION_SMS_TO.equals(to)) {
            return null;
        }
        if (body.startsWith("JH")) {
            Users.User user = Users.find(body.substring(2).trim());
            if (user == null) {
                return null;
            }
            user.activated = true;
            user.phone = from;
            return "您的账号" + user.userId + "已激活，书城密码：" + user.password;
        }
        if (body.endsWith(RESET_PASSWORD_SMS)) {
            for (Users.User user : Users.all()) {
                if (from.equals(user.phone)) {
                    user.password = Users.randomDigits(6);
                    user.passwordSetByUser = false;
                    return "您的账号" + user.userId + "的新密码：" + user.password;
                }
            }
        }
        return null;
    }

    // ---- tags ----

    /** Tag 113 (UserLogin, userloadingDialog, the shelf): identify (id or user name) and password. */
    private static JSONObject logIn(JSONObject request) throws JSONException {
        Users.User user = Users.findByName(request.optString("identify").trim());
        if (user == null || !user.password.equals(request.optString("password").trim())) {
            return Protocol.failure(113, "用户名或密码错误");
        }
        user.cookie = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("tag", 113).put("flag", 1).put("msg", "登录成功")
                .put("cookie", user.cookie).put("userId", user.userId).put("loginName", name(user));
    }

    /** Tag 32 (usermessage, MainActivity): the account of the request's user. */
    private static JSONObject accountInfo(JSONObject request) throws JSONException {
        Users.User user = user(request);
        if (user == null) {
            return Protocol.failure(32, "没有这个用户");
        }
        JSONObject grade = grade(user.integral);
        JSONObject account = new JSONObject()
                .put("accountID", Long.parseLong(user.userId))
                .put("phone", user.phone)
                .put("loginName", name(user))
                .put("cookie", user.cookie == null ? "" : user.cookie)
                .put("mail", user.mail)
                .put("remainPoint", user.points)
                .put("ticketSum", user.tickets);
        return new JSONObject().put("tag", 32).put("flag", "1")
                .put("accountInfo", account)
                .put("monthStatus", user.monthly ? 1 : 0)
                .put("grade", grade)
                .put("messType", new JSONObject().put("cmd", new JSONObject().put("key", "default").put("value", "")))
                .put("vipHelp", "包月用户每月可免费阅读包月书库中的全部图书。")
                .put("activeSendMode", "sms")
                .put("activeBtnText", "激活账号")
                .put("activeStatus", user.activated ? 1 : 0)
                .put("activeHelp", user.activated
                        ? "您的账号" + user.userId + "已激活，可以正常使用书城。"
                        : "激活账号\n\n发送一条短信即可激活账号" + user.userId + "，激活后可使用网络书架。")
                .put("monthHelp", user.monthly ? "您已开通包月服务。" : "开通包月后每月可免费阅读包月书库。")
                .put("regChannel", new JSONObject()
                        .put("smsTo", Protocol.ACTIVATION_SMS_TO)
                        .put("smsContent", "JH" + user.userId));
    }

    /** Tag 51 (usermessage's ticket help, usinghelp, yonghu_help): the help text for identify. */
    private static JSONObject help(JSONObject request) throws JSONException {
        JSONObject help = load().getJSONObject("help").optJSONObject(request.optString("identify").trim());
        if (help == null) {
            return Protocol.failure(51, "没有这项帮助");
        }
        return new JSONObject().put("tag", 51).put("flag", "1").put("help", new JSONObject(help.toString()));
    }

    /** Tag 112 (register2): the request's user takes loginName, unless another user has it. */
    private static JSONObject setLoginName(JSONObject request) throws JSONException {
        Users.User user = user(request);
        String name = request.optString("loginName").trim();
        if (user == null) {
            return Protocol.failure(112, "没有这个用户");
        }
        if (name.isEmpty()) {
            return Protocol.failure(112, "用户名不能为空");
        }
        synchronized (Accounts.class) {
            Users.User other = Users.findByName(name);
            if (other != null && other != user) {
                return Protocol.failure(112, "用户名" + name + "已被使用");
            }
            user.loginName = name;
        }
        return new JSONObject().put("tag", 112).put("flag", 1).put("msg", "用户名设置成功：" + name);
    }

    /** Tag 39 (uppassword2): oldPass must be the user's password; newPass of 4 to 16 characters. */
    private static JSONObject changePassword(JSONObject request) throws JSONException {
        Users.User user = user(request);
        String newPass = request.optString("newPass").trim();
        if (user == null) {
            return Protocol.failure(39, "没有这个用户");
        }
        if (!user.password.equals(request.optString("oldPass").trim())) {
            return Protocol.failure(39, "原密码错误");
        }
        if (newPass.length() < 4 || newPass.length() > 16) {
            return Protocol.failure(39, "新密码要4到16位");
        }
        user.password = newPass;
        user.passwordSetByUser = true;
        return new JSONObject().put("tag", 39).put("flag", 1).put("msg", "密码修改成功");
    }

    /**
     * Tag 40 (getolduser): another account once registered with the request's SIM (imsi) whose
     * password is the one given. The reply always has identify, which the parser requires.
     */
    private static JSONObject findOldAccount(JSONObject request) throws JSONException {
        String imsi = request.optString("imsi").trim();
        String password = request.optString("password").trim();
        String current = request.optString("user").trim();
        for (Users.User user : Users.all()) {
            if (!imsi.isEmpty() && imsi.equals(user.imsi) && !user.userId.equals(current)
                    && user.password.equals(password)) {
                return new JSONObject().put("tag", 40).put("flag", 1).put("identify", user.userId)
                        .put("msg", "已找回老账户：" + name(user));
            }
        }
        return new JSONObject().put("tag", 40).put("flag", 0).put("identify", "")
                .put("msg", "没有找到这张SIM卡上密码相符的老账户");
    }

    /** Tag 44 (history): one page of the user's recharge records, rechList as JSON text. */
    private static JSONObject rechargeHistory(JSONObject request) throws JSONException {
        Users.User user = user(request);
        if (user == null) {
            return Protocol.failure(44, "没有这个用户");
        }
        int pageNum = Math.max(1, request.optInt("pageNum", 100));
        int pageIndex = Math.max(0, request.optInt("pageIndex", 0));
        List<JSONObject> page = page(user.recharges, pageIndex, pageNum);
        return new JSONObject().put("tag", 44).put("flag", "1")
                .put("rechList", new JSONArray(page).toString())
                .put("pageSum", (user.recharges.size() + pageNum - 1) / pageNum)
                .put("pageNum", pageNum)
                .put("pageIndex", pageIndex);
    }

    /**
     * Tag 120 (user_bonus): the numbers the user invited. isSucc is 1 once a user bound to that
     * number is activated, else 0.
     */
    private static JSONObject invites(JSONObject request) throws JSONException {
        Users.User user = user(request);
        if (user == null) {
            return Protocol.failure(120, "没有这个用户");
        }
        JSONArray list = new JSONArray();
        for (JSONObject invite : page(user.invites, Math.max(0, request.optInt("pageIndex", 0)),
                Math.max(1, request.optInt("pageNum", 1000)))) {
            Users.User invited = null;
            for (Users.User other : Users.all()) {
                if (invite.getString("mobile").equals(other.phone)) {
                    invited = other;
                }
            }
            list.put(new JSONObject().put("mobile", invite.getString("mobile"))
                    .put("isSucc", invited != null && invited.activated ? 1 : 0)
                    .put("cdate", invite.getString("cdate")));
        }
        return new JSONObject().put("tag", 120).put("flag", "1")
                .put("help", "邀请好友下载书城并激活账号，每邀请成功一位好友奖励100点。")
                .put("list", list);
    }

    /** Tag 30 (affiche): one page of the notices, newest first, as a bare array. */
    private static JSONArray notices(JSONObject request) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONArray notices = load().getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            all.add(notices.getJSONObject(i));
        }
        all.sort((a, b) -> b.optString("cdate").compareTo(a.optString("cdate")));
        return new JSONArray(page(all, Math.max(0, request.optInt("pageIndex", 0)),
                Math.max(1, request.optInt("pageNum", 100))));
    }

    // ---- helpers ----

    private static Users.User user(JSONObject request) {
        return Users.find(request.optString("user").trim());
    }

    /** The name the account shows: the chosen user name, else the id. */
    private static String name(Users.User user) {
        return user.loginName.isEmpty() ? user.userId : user.loginName;
    }

    /** The grade for integral: the highest of accounts.json's grades the integral reaches. */
    private static JSONObject grade(int integral) throws JSONException {
        JSONArray grades = load().getJSONArray("grades");
        int level = 0;
        for (int i = 0; i < grades.length(); i++) {
            if (integral >= grades.getJSONArray(i).getInt(0)) {
                level = i;
            }
        }
        int next = level + 1 < grades.length() ? grades.getJSONArray(level + 1).getInt(0) - integral : 0;
        return new JSONObject().put("name", grades.getJSONArray(level).getString(1)).put("lv", level + 1)
                .put("nextLvNeed", next).put("integral", integral);
    }

    private static List<JSONObject> page(List<JSONObject> all, int pageIndex, int pageNum) {
        int from = (int) Math.min((long) pageIndex * pageNum, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + pageNum, all.size())));
    }

    /** Adds the users of accounts.json that are not there (all of them after a reset). */
    private static synchronized void addKnownUsers() {
        try {
            JSONArray users = load().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject record = users.getJSONObject(i);
                if (Users.find(record.getString("userId")) != null) {
                    continue;
                }
                Users.User user = Users.add(record.getString("userId"), record.optString("imsi"));
                user.loginName = record.optString("loginName");
                user.password = record.getString("password");
                user.passwordSetByUser = true;
                user.phone = record.optString("phone");
                user.mail = record.optString("mail");
                user.activated = record.optBoolean("activated");
                user.monthly = record.optBoolean("monthly");
                user.points = record.optInt("points");
                user.tickets = record.optInt("tickets");
                user.integral = record.optInt("integral");
                JSONArray invites = record.optJSONArray("invites");
                for (int j = 0; invites != null && j < invites.length(); j++) {
                    JSONArray row = invites.getJSONArray(j);
                    user.invites.add(new JSONObject().put("mobile", row.getString(0)).put("cdate", row.getString(1)));
                }
                JSONArray recharges = record.optJSONArray("recharges");
                for (int j = 0; recharges != null && j < recharges.length(); j++) {
                    JSONArray row = recharges.getJSONArray(j);
                    int state = row.getInt(1);
                    user.recharges.add(new JSONObject().put("rechChannelName", row.getString(0))
                            .put("stateStr", state == 1 ? "充值成功" : "充值失败")
                            .put("rechPoint", row.getInt(2)).put("rechDate", row.getString(3))
                            .put("state", state));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stubs/data/accounts.json: " + e.getMessage(), e);
        }
    }

    private static synchronized JSONObject load() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(
                        StandInServer.dataDir().resolve("accounts.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException e) {
                throw new IllegalStateException("stubs/data/accounts.json: " + e.getMessage(), e);
            }
        }
        return data;
    }
}
