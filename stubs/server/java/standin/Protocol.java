/*
 * Stand-in for the app's outside servers (the *.example hosts): the main protocol. A request
 * record's "tag" picks the operation; the reply is the JSON that the app's parser for that tag
 * reads (ServerApi.parse*), computed from the request and the data. Used by the tests and the
 * run command through StandInServer.
 *
 * Each area of the app has its own class (Accounts, BookCity, ...) whose register() adds its
 * tags with Protocol.add(tag, operation).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Protocol {

    /** The SMS number that regChannel names for account activation. */
    static final String ACTIVATION_SMS_TO = "10660000";

    /** One operation of the protocol: the reply (a JSONObject or a Reply) to a request record. */
    interface Operation {
        Object answer(JSONObject request) throws Exception;
    }

    private static final java.util.Map<String, Operation> OPERATIONS = new java.util.HashMap<String, Operation>();

    static {
        add("8", Protocol::registerDevice);
        add("41", Protocol::bookDetail);
        Accounts.register();
        BookCity.register();
        Downloads.register();
        Billing.register();
        Sync.register();
        NetShelf.register();
        Reading.register();
        Web.register();
        Push.register();
        Shelf.register();
    }

    private Protocol() {
    }

    /** Loads the areas, which also add their routes to the server. */
    static void load() {
    }

    static void add(String tag, Operation operation) {
        OPERATIONS.put(tag, operation);
    }

    /** The reply to one request record: a JSONObject, or a Reply with its own bytes and headers. */
    static Object answer(JSONObject request) throws Exception {
        Operation operation = OPERATIONS.get(normalTag(request.opt("tag")));
        return operation == null ? failure(null, "unknown tag") : operation.answer(request);
    }

    /**
     * Tag 8, device registration (ServerApi.buildPhoneInfoRequest → ServerApi.parseLoginResult).
     * Creates a user, or finds the one already registered for the request's imei. Refused when
     * registration is closed: the refusal has no miverelUser, which the parser treats as failure.
     */
    private static JSONObject registerDevice(JSONObject request) throws JSONException {
        if (!Users.isRegistrationOpen()) {
            return failure(8, "注册暂未开放，请稍后再试");
        }
        Users.User user = Users.register(request.optString("imei").trim(),
                request.optString("imsi").trim());

        JSONObject reply = new JSONObject();
        reply.put("tag", 8);
        reply.put("flag", "1");
        reply.put("msg", "注册成功");
        reply.put("cookie", user.cookie);
        reply.put("tmpPwd", user.password);
        reply.put("miverelUser", new JSONObject()
                .put("userId", user.userId)
                .put("uuid", user.uuid)
                .put("pwd", user.password));
        reply.put("isSetPwd", user.passwordSetByUser ? "1" : "0");
        reply.put("activeStatus", user.activated ? 1 : 0);
        reply.put("needActive", !user.activated);
        reply.put("activeHelp", user.activated
                ? "您的账号" + user.userId + "已激活，可以正常使用书城。"
                : "您的账号尚未激活，发送一条短信即可激活。");
        reply.put("monthStatus", user.monthly ? 1 : 0);
        reply.put("monthHelp", user.monthly ? "您已开通包月服务。" : "您尚未开通包月服务。");
        reply.put("regChannel", new JSONObject()
                .put("smsTo", ACTIVATION_SMS_TO)
                .put("smsContent", "JH" + user.userId));
        return reply;
    }

    /**
     * Tag 41, book detail for resourceID (ServerApi.buildResourceIdRequest →
     * ServerApi.parseBookDetail). An unknown id gets a reply without "book", which the parser
     * treats as failure.
     */
    private static JSONObject bookDetail(JSONObject request) throws JSONException {
        String bookId = request.optString("resourceID", request.optString("resourceId")).trim();
        JSONObject book = Catalogue.book(bookId);
        if (book == null) {
            return failure(41, "没有找到这本书：" + bookId);
        }
        JSONArray similar = new JSONArray();
        for (JSONObject other : Catalogue.sameCategory(book, 4)) {
            similar.put(Catalogue.listEntry(other));
        }
        JSONObject reply = new JSONObject();
        reply.put("tag", 41);
        reply.put("flag", "1");
        reply.put("book", Catalogue.detail(book));
        reply.put("chapterMd5", Catalogue.chapterMd5(book));
        reply.put("feetype", book.optInt("feeType"));
        reply.put("similarRecommBook", similar);
        return reply;
    }

    /** {"tag":tag,"flag":"0","msg":msg}; tag is left out when null. */
    static JSONObject failure(Integer tag, String msg) throws JSONException {
        JSONObject reply = new JSONObject();
        if (tag != null) {
            reply.put("tag", tag.intValue());
        }
        reply.put("flag", "0");
        reply.put("msg", msg);
        return reply;
    }

    /** The tag as its decimal text ("08", 8 and " 8" all give "8"); other text as it is. */
    static String normalTag(Object tag) {
        String text = tag == null ? "" : String.valueOf(tag).trim();
        try {
            return String.valueOf(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
