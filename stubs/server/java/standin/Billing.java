/*
 * Stand-in for the app's outside servers: recharge, orders and payment (every answer is unpaid unless a test sets paid).
 *
 * Data: stubs/data/billing.json. Main-protocol tags:
 *   34  the recharge plans of a product (transid): activation and monthly state of the user,
 *       regChannel, sms, easyown (cards), web, aplpay and alipays
 *   33  a prepaid card (pid, cardNum, cardPwd)          -> flag 1 only when paid
 *   124 an Alipay order for an alipays plan (pid)        -> flag 0 and the order string "receipt"
 *   61  the check of an SMS recharge (payId or fee)      -> flag 1 only when paid (a fee is
 *       recorded here, a pay method's order when its notify address answers)
 * Routes:
 *   GET  /faces/feecfg (billing.example, android.ms.feeserver.example): the SMS session of a
 *        product, "sendTo\ncontent\nfee"
 *   POST /mobile/webServer/openBilling (s.billing.example), method=billing.getPaymentMethod:
 *        the pay url, send delay and the product list of a merchant
 *   POST /billing/services (app.billing.example), method=billing.getBalance | billing.createOrder
 *   POST /billing/pay?order_id=      the SMS that pays an SMS order ({sendTo, content})
 *   GET  /billing/notify?order_id=   the state of an order: "fail" unless paid, then "success"
 * Each answered recharge is kept in the user's recharge records (tag 44); a paid one (only after a
 * test's setPaidForTests(true)) adds its points to the user's balance (Users.User.points).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Billing {
    private static volatile boolean paid;
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    private Billing() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("34", Billing::plans);
        Protocol.add("33", Billing::card);
        Protocol.add("124", Billing::alipayOrder);
        Protocol.add("61", Billing::rechargeCheck);
        StandInServer.addRoute("/faces/feecfg", Billing::feeConfig);
        StandInServer.addRoute("/mobile/webServer/openBilling", Billing::paymentMethods);
        StandInServer.addRoute("/billing/services", Billing::services);
        StandInServer.addRoute("/billing/pay", Billing::paySms);
        StandInServer.addRoute("/billing/notify", Billing::notifyState);
    }

    /** For tests only: from now on payments go through (true) or stay unpaid (false, the default). */
    public static void setPaidForTests(boolean testPaid) {
        paid = testPaid;
    }

    /** Whether a payment goes through; false unless a test said otherwise. */
    static boolean isPaid() {
        return paid;
    }

    /** The balance in points of the user with this id (0 for an unknown user). */
    static int balance(String userId) {
        Users.User user = Users.find(userId);
        return user == null ? 0 : user.points;
    }

    /**
     * Keeps a recharge in the user's records (newest first, as tag 44 lists them); a paid one
     * also adds its points to the balance.
     */
    static void record(Users.User user, String channel, int points, boolean ok) throws JSONException {
        synchronized (user) {
            if (ok) {
                user.points += points;
            }
            user.recharges.add(0, new JSONObject().put("rechChannelName", channel)
                    .put("stateStr", ok ? "充值成功" : "充值失败").put("rechPoint", points)
                    .put("rechDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
                    .put("state", ok ? 1 : 0));
        }
    }

    static void reset() {
        paid = false;
        ORDERS.clear();
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(Files.readString(StandInServer.dataDir().resolve("billing.json")));
    }

    // ---- main protocol ----

    private static JSONObject plans(JSONObject request) throws Exception {
        JSONObject data = data();
        Users.User user = Users.find(request.optString("user").trim());
        if (user == null) {
            return Protocol.failure(34, "请先登录");
        }
        if (!data.getString("productId").equals(request.optString("transid").trim())) {
            return Protocol.failure(34, "没有这个产品");
        }
        JSONObject plans = data.getJSONObject("plans");
        JSONObject reg = data.getJSONObject("regChannel");
        JSONObject reply = new JSONObject(plans.toString());
        reply.put("tag", 34);
        reply.put("flag", 0);
        reply.put("msg", "");
        reply.put("activeStatus", user.activated ? 1 : 0);
        reply.put("activeHelp", user.activated ? "您的账号已激活。" : "您的账号尚未激活，发送一条短信即可激活。");
        reply.put("monthStatus", user.monthly ? 1 : 0);
        reply.put("monthHelp", user.monthly ? "您已开通包月服务。" : "您尚未开通包月服务。");
        reply.put("regChannel", new JSONObject().put("smsTo", reg.getString("smsTo"))
                .put("smsContent", reg.getString("smsPrefix") + user.userId));
        return reply;
    }

    private static JSONObject card(JSONObject request) throws Exception {
        Users.User user = Users.find(request.optString("user").trim());
        JSONObject plan = find(data().getJSONObject("plans").getJSONArray("easyown"), "pid",
                request.optString("pid").trim());
        String msg;
        int flag = 0;
        if (user == null) {
            msg = "请先登录";
        } else if (plan == null) {
            msg = "没有这个充值卡项目";
        } else if (request.optString("cardNum").trim().isEmpty() || request.optString("cardPwd").trim().isEmpty()) {
            msg = "充值卡序列号和密码不能为空";
        } else if (!paid) {
            record(user, "充值卡", plan.getInt("cny") * 100, false);
            msg = "充值卡校验未通过，充值未成功，请核对卡号和密码。";
        } else {
            int points = plan.getInt("cny") * 100;
            record(user, "充值卡", points, true);
            flag = 1;
            msg = "充值成功，" + points + "点已到账。";
        }
        return new JSONObject().put("tag", 33).put("flag", flag).put("msg", msg).put("rechargeType", "easyown");
    }

    private static JSONObject alipayOrder(JSONObject request) throws Exception {
        Users.User user = Users.find(request.optString("user").trim());
        JSONObject plan = find(data().getJSONObject("plans").getJSONArray("alipays"), "pid",
                request.optString("pid").trim());
        if (user == null || plan == null) {
            return new JSONObject().put("tag", 124).put("flag", 1)
                    .put("msg", user == null ? "请先登录" : "没有这个充值项目").put("receipt", "");
        }
        String orderId = newOrder(user.userId, "alipay", plan.getInt("cny") * 100, plan.getString("pname"));
        return new JSONObject().put("tag", 124).put("flag", 0).put("msg", "订单已生成")
                .put("receipt", alipayOrderString(orderId, plan.getString("pname"), plan.getInt("cny")));
    }

    private static JSONObject rechargeCheck(JSONObject request) throws Exception {
        Users.User user = Users.find(request.optString("user").trim());
        if (user == null) {
            return new JSONObject().put("tag", 61).put("flag", 0).put("msg", "请先登录");
        }
        // A pay method's order (payId) is recorded when its notify address answers; an SMS
        // recharge (fee, in fen) is recorded here.
        boolean sms = request.optString("payId").trim().isEmpty();
        if (sms) {
            record(user, "短信充值", Math.max(0, index(request.optString("fee").trim())), paid);
        }
        if (!paid) {
            return new JSONObject().put("tag", 61).put("flag", 0)
                    .put("msg", "暂未收到扣费短信，充值尚未到账，请稍后到用户中心查询余额。");
        }
        return new JSONObject().put("tag", 61).put("flag", 1).put("msg", "充值成功，余额" + user.points + "点。");
    }

    // ---- billing servers ----

    private static void feeConfig(HttpExchange exchange) throws Exception {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JSONObject data = data();
        if (!data.getString("productId").equals(query.getOrDefault("transid", ""))) {
            StandInServer.sendText(exchange, 404, "no such product");
            return;
        }
        JSONObject fee = data.getJSONObject("feecfg");
        String account = query.getOrDefault("userid", "").replaceAll("[^A-Za-z0-9_]", "");
        StandInServer.sendText(exchange, 200, fee.getString("sendTo") + "\n"
                + fee.getString("prefix") + data.getString("productId") + "#" + account + "\n" + fee.getInt("fee"));
    }

    private static void paymentMethods(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(body(exchange));
        JSONObject billing = data().getJSONObject("billing");
        JSONObject reply;
        if (!"billing.getPaymentMethod".equals(form.get("method"))) {
            reply = error(-1, "未知的方法");
        } else if (!merchant(billing, form.get("merchant_id")) || form.getOrDefault("userId", "").isEmpty()) {
            reply = error(1, "商户或用户不正确");
        } else {
            reply = payInfo(carrier(form.getOrDefault("carrier", ""), form.getOrDefault("operator", "")));
        }
        sendJson(exchange, reply);
    }

    /**
     * The pay channels and products ({code, url, sendDelay, productList{helpInfo, billingInfo}}),
     * SMS products only for the carrier when it is known (""). Also the "rechareInfo" of an order.
     */
    static JSONObject payInfo(String carrier) throws Exception {
        JSONObject billing = data().getJSONObject("billing");
        JSONArray billingInfo = new JSONArray();
        JSONArray all = billing.getJSONArray("billingInfo");
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = new JSONObject(all.getJSONObject(i).toString());
            if (entry.getString("type").equals("sms") && !carrier.isEmpty()) {
                JSONArray products = new JSONArray();
                for (int j = 0; j < entry.getJSONArray("product").length(); j++) {
                    JSONObject product = entry.getJSONArray("product").getJSONObject(j);
                    if (carriers(product).isEmpty() || carriers(product).contains(carrier)) {
                        products.put(product);
                    }
                }
                entry.put("product", products);
            }
            billingInfo.put(entry);
        }
        return new JSONObject().put("code", 0).put("url", billing.getString("payUrl"))
                .put("sendDelay", billing.getInt("sendDelay"))
                .put("productList", new JSONObject().put("helpInfo", billing.getString("helpInfo"))
                        .put("billingInfo", billingInfo));
    }

    private static void services(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(body(exchange));
        JSONObject billing = data().getJSONObject("billing");
        Users.User user = Users.find(form.getOrDefault("user_id", ""));
        JSONObject reply;
        if (!merchant(billing, form.get("merchant_id")) || user == null) {
            reply = error(1, "商户或用户不正确");
        } else if ("billing.getBalance".equals(form.get("method"))) {
            reply = new JSONObject().put("code", 0).put("balance", String.valueOf(user.points));
        } else if ("billing.createOrder".equals(form.get("method"))) {
            reply = createOrder(billing, user.userId, form.getOrDefault("pay_type", ""), form.getOrDefault("product", ""));
        } else {
            reply = error(-1, "未知的方法");
        }
        sendJson(exchange, reply);
    }

    /** An order of products of one pay type: pending until its notify address tells otherwise. */
    private static JSONObject createOrder(JSONObject billing, String user, String payType, String productsJson)
            throws Exception {
        JSONObject entry = find(billing.getJSONArray("billingInfo"), "type", payType);
        JSONArray products;
        try {
            products = new JSONArray(productsJson);
        } catch (JSONException e) {
            products = new JSONArray();
        }
        if (entry == null || products.length() == 0) {
            return error(2, "没有这个商品");
        }
        int points = 0;
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < products.length(); i++) {
            JSONObject wanted = products.getJSONObject(i);
            JSONObject product = find(entry.getJSONArray("product"), "title", wanted.optString("title"));
            if (product == null || !product.getString("price").equals(wanted.optString("price"))) {
                return error(2, "没有这个商品：" + wanted.optString("title"));
            }
            points += Integer.parseInt(product.getString("price")) * 100 + product.optInt("promo_token");
            title.append(title.length() == 0 ? "" : "、").append(product.getString("title"));
        }
        String orderId = newOrder(user, payType, points, title.toString());
        JSONArray extras = new JSONArray();
        if (payType.equals("alipay-mobile")) {
            extras.put(alipayOrderString(orderId, title.toString(), points / 100));
        }
        return new JSONObject().put("code", 0).put("description", "订单已创建").put("orderId", orderId)
                .put("orderTitle", title.toString()).put("resultStatus", "pending")
                .put("timeoutSeconds", billing.getInt("timeoutSeconds"))
                .put("notifyUrl", billing.getString("notifyUrl") + "?order_id=" + orderId)
                .put("returnUrl", billing.getString("returnUrl") + "?order_id=" + orderId)
                .put("extras", extras);
    }

    private static void paySms(HttpExchange exchange) throws Exception {
        JSONObject order = ORDERS.get(form(exchange.getRequestURI().getRawQuery()).getOrDefault("order_id", ""));
        if (order == null || !order.getString("type").equals("sms")) {
            StandInServer.sendText(exchange, 404, "no such order");
            return;
        }
        sendJson(exchange, new JSONObject().put("sendTo", data().getJSONObject("billing").getString("smsTo"))
                .put("content", "ZF" + order.getString("orderId")));
    }

    private static void notifyState(HttpExchange exchange) throws Exception {
        String orderId = form(exchange.getRequestURI().getRawQuery()).getOrDefault("order_id", "");
        JSONObject order = ORDERS.get(orderId);
        if (order == null) {
            sendJson(exchange, error(1, "订单不存在").put("resultStatus", "fail"));
            return;
        }
        synchronized (order) {
            Users.User user = Users.find(order.getString("user"));
            if (!order.optBoolean("recorded") && user != null) {
                record(user, channelName(order.getString("type")), order.getInt("points"), paid);
                order.put("recorded", true);
            }
        }
        JSONObject reply = new JSONObject().put("code", 0).put("orderId", orderId);
        if (!paid) {
            reply.put("resultStatus", "fail").put("description", "未收到付款，支付未完成。");
        } else {
            reply.put("resultStatus", "success").put("description", "支付成功").put("returnUrl",
                    data().getJSONObject("billing").getString("returnUrl") + "?order_id=" + orderId);
        }
        sendJson(exchange, reply);
    }

    // ---- helpers ----

    private static String newOrder(String user, String type, int points, String title) throws JSONException {
        String orderId = String.format("%08d", NEXT_ORDER.getAndIncrement());
        ORDERS.put(orderId, new JSONObject().put("orderId", orderId).put("user", user).put("type", type)
                .put("points", points).put("title", title));
        return orderId;
    }

    /** The channel a pay type's recharges are listed under in the user's records. */
    private static String channelName(String type) {
        switch (type) {
        case "sms":
            return "短信充值";
        case "alipay":
        case "alipay-mobile":
            return "支付宝";
        case "umpay_huafubao":
            return "话付宝";
        default:
            return "充值卡";
        }
    }

    private static String alipayOrderString(String orderId, String subject, int yuan) {
        return "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + yuan
                + "\"&notify_url=\"http://app.billing.example/billing/notify\"";
    }

    /** The first object of the array whose key has the value (compared as text), or null. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(array.getJSONObject(i).opt(key)).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean merchant(JSONObject billing, String merchantId) throws JSONException {
        JSONArray merchants = billing.getJSONArray("merchants");
        for (int i = 0; i < merchants.length(); i++) {
            if (merchants.getString(i).equals(merchantId)) {
                return true;
            }
        }
        return false;
    }

    /** The carrier named by the request, or by the network operator (MCC+MNC); "" when unknown. */
    private static String carrier(String carrier, String operator) {
        if (!carrier.isEmpty()) {
            return carrier;
        }
        switch (operator) {
        case "46000":
        case "46002":
        case "46007":
            return "cmcc";
        case "46001":
            return "cucc";
        case "46003":
            return "ctcc";
        default:
            return "";
        }
    }

    private static java.util.List<String> carriers(JSONObject product) throws JSONException {
        java.util.List<String> list = new java.util.ArrayList<String>();
        JSONArray info = product.optJSONArray("info");
        for (int i = 0; info != null && i < info.length(); i++) {
            String carrier = info.getJSONObject(i).optString("carrier");
            if (!carrier.isEmpty()) {
                list.add(carrier);
            }
        }
        return list;
    }

    private static int index(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject error(int code, String description) throws JSONException {
        return new JSONObject().put("code", code).put("description", description);
    }

    private static String body(HttpExchange exchange) throws java.io.IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The pairs of an x-www-form-urlencoded text (a body or a query); null gives none. */
    static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                try {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    form.put(kv[0], kv[1]);
                }
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
