/*
 * Stand-in for the app's outside servers: book and chapter downloads (bookcity.BookDownLoad,
 * bookcity.DownloadBook, the chapter list, notificationmanager.DownLoadService) and the covers.
 *
 * A book's chapters are Catalogue.chapterList's (stubs/data/books.json): chapter n (1-based) has
 * the id bookID + n in three digits ("40101007"), order n, packOrder (n-1)/10 (packs of ten,
 * numbered from 0) and its price in points (100 points = 1 yuan): 0 for the first chapters and for
 * every chapter of a book whose fee is 0, else the book's fee. The whole of a book sold whole
 * (feeType 1) costs its fee. Chapter texts are made from the book's data.
 *
 * Main-protocol tags:
 *   45  chapter list of resourceId, pageIndex/pageNum -> {tag,flag,pageIndex,pageSum,chapter[
 *       {cId,cName,order,isFree,packOrder,price}],md5}
 *   107 fee type of resourceId -> {tag,flag,feetype}
 *   151 one chapter with its text (cId, bookId) -> {tag,flag,pop:"dl_parase",chapter{cId,cName,
 *       isFree,packOrder,order,price,content},book{bookAuthor,status},feetype}; a paid chapter the
 *       user has not bought gets pop "payconfirm" and no chapter
 *   157 order of a pack (resourceId, packOrder: a pack number, or "all" for the whole book)
 *   159 order of the chapters after chapterId (resourceId, chapterId): the rest of the pack that
 *       follows it
 *   158 the order again by its orderId, once the user confirmed it or came back from paying
 * Order answers (157, 158, 159; the app saves the reply to <book>.iyd/zip): chapters the user may
 * read (free ones, or a book the user bought) come as the zip itself (IYD-Response-Type "file",
 * the order in IYD-Response-Data with pop "dldirect"); the whole book instead gets pop "dlurl" and
 * the zip's address on the download server. Anything else is JSON (IYD-Response-Type "json"):
 * pop "payconfirm" asks the user to confirm the price (157/159); 158 then finds the account
 * short and asks for a recharge: "expressRecharge" (one SMS pays it; rechareInfo holds only the
 * SMS channel) up to EXPRESS_LIMIT points, "ucRecharge" (every channel) above it; a 158 that
 * comes back from a payment (it carries "sms") while still unpaid gets pop "default" and the
 * message. The JSON order also carries remain and orders[{fee,uuid,summary,chapter[]}], which
 * DownloadBook lists. A user has bought a book when a 158 found payments going through
 * (Billing.isPaid(), which only a test turns on) or when a test said so (setPaidForTests).
 *
 * Routes:
 *   GET /bookzip/<orderId>?user=<user>  the zip of an order, sent at a modem's pace; honours
 *                                       "Range: bytes=N-" (206) so a stopped download resumes
 *   GET /covers/<bookId>.jpg            the cover: stubs/data/covers/<file> when there is one,
 *                                       else a small PNG in the colour of the book's category
 * The zip holds bookinfo.json (the book as the detail reply gives it), chapters.json (a JSON
 * array of the zip's chapters) and <cId>.txt for each chapter (plain UTF-8 text).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Downloads {

    static final int PACK_SIZE = Catalogue.CHAPTERS_PER_PACK;
    /** Orders up to this price (points) can be paid by one SMS (expressRecharge). */
    static final int EXPRESS_LIMIT = 200;
    /** Where dlurl orders are fetched from. */
    static final String ZIP_URL_PREFIX = "http://downloads.example/bookzip/";
    /** The download server's pace, bytes a second (in chunks of ZIP_CHUNK). */
    static final int ZIP_RATE = 6 * 1024;
    static final int ZIP_CHUNK = 1024;

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<String, AtomicInteger>();

    private static final String[] LINES = {
        "清晨的雾气还没有散去，街角的早点铺已经飘出了豆浆的香味。",
        "他把那封信读了三遍，才终于确定上面写的都是真的。",
        "远处传来一阵钟声，一下，两下，像是在提醒什么人该回家了。",
        "她没有回答，只是把茶杯往他面前轻轻推了推。",
        "雨下得不大，却一直没有停，整条巷子都是湿漉漉的青石板。",
        "那一夜谁也没有睡着，窗里的灯一直亮到天明。",
        "老人笑了笑，说这世上的事，总要慢慢才能看清。",
        "风从窗缝里钻进来，吹得桌上的纸页沙沙作响。",
        "他们约好了，等这件事了结，就一起去看海。",
        "路还很长，可他第一次觉得自己并不孤单。",
        "集市上人声鼎沸，吆喝声此起彼伏，谁也没有注意到那个背着包袱的少年。",
        "这一切，都要从三天前那个不寻常的下午说起。",
    };

    private Downloads() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("45", Downloads::chapterList);
        Protocol.add("107", Downloads::feeType);
        Protocol.add("151", Downloads::chapter);
        Protocol.add("157", request -> order(request, 157));
        Protocol.add("158", request -> order(request, 158));
        Protocol.add("159", request -> order(request, 159));
        StandInServer.addRoute("/bookzip/", Downloads::zipRoute);
        StandInServer.addRoute("/covers/", Downloads::coverRoute);
    }

    // ---- for tests ----

    /** For tests only: the user has bought the book (true) or not (false, the default). */
    public static void setPaidForTests(String userId, String bookId, boolean paid) {
        if (paid) {
            PAID.add(userId + "/" + bookId);
        } else {
            PAID.remove(userId + "/" + bookId);
        }
    }

    /**
     * How often something was asked for since the last reset: "tag/151/40101" (a tag for a
     * book), "zip/40201" (a zip from the download server), "range/40201" (one that resumed),
     * "cover/40101.jpg".
     */
    public static int hits(String key) {
        AtomicInteger count = HITS.get(key);
        return count == null ? 0 : count.get();
    }

    static void reset() {
        PAID.clear();
        HITS.clear();
    }

    static boolean hasPaid(String userId, String bookId) {
        return PAID.contains(userId + "/" + bookId);
    }

    private static void count(String key) {
        HITS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    // ---- chapters ----

    /** One chapter of a book, as the chapter lists carry it (without its text). */
    static JSONObject chapterEntry(JSONObject book, int n) throws JSONException {
        return Catalogue.chapterList(book).getJSONObject(n - 1);
    }

    static String chapterId(JSONObject book, int n) {
        return book.optString("bookID") + String.format("%03d", n);
    }

    /** The price of chapter n in points. */
    static int price(JSONObject book, int n) {
        try {
            return parseInt(chapterEntry(book, n).optString("price"), 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The chapter number of a chapter id of this book, or 0 when it names none. */
    static int chapterNumber(JSONObject book, String chapterId) {
        String id = chapterId == null ? "" : chapterId.trim();
        String bookId = book.optString("bookID");
        if (!id.startsWith(bookId) || id.length() != bookId.length() + 3) {
            return 0;
        }
        try {
            int n = Integer.parseInt(id.substring(bookId.length()));
            return n >= 1 && n <= Catalogue.chapterTitles(book).size() ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text of chapter n: its title, the book's opening lines and lines picked by n. */
    static String chapterText(JSONObject book, int n) {
        String title = Catalogue.chapterTitles(book).get(n - 1);
        StringBuilder text = new StringBuilder(title).append("\n\n");
        if (n == 1 && !book.optString("incipit").isEmpty()) {
            text.append("　　").append(book.optString("incipit")).append("\n");
        }
        text.append("　　").append(book.optString("summary")).append("\n");
        for (int k = 0; k < 8; k++) {
            text.append("　　").append(LINES[(n * 5 + k * 7) % LINES.length]).append("\n");
        }
        text.append("　　（《").append(book.optString("bookName")).append("》").append(title).append("完）\n");
        return text.toString();
    }

    // ---- tags 45, 107, 151 ----

    private static JSONObject chapterList(JSONObject request) throws JSONException {
        String bookId = request.optString("resourceId").trim();
        count("tag/45/" + bookId);
        JSONObject book = Catalogue.book(bookId);
        if (book == null) {
            return Protocol.failure(45, "没有找到这本书：" + bookId);
        }
        JSONArray all = Catalogue.chapterList(book);
        int total = all.length();
        int pageNum = Math.max(1, parseInt(request.optString("pageNum"), 99999));
        int pageIndex = Math.max(0, parseInt(request.optString("pageIndex"), 0));
        JSONArray chapters = new JSONArray();
        for (int i = pageIndex * pageNum; i < Math.min(total, (pageIndex + 1) * pageNum); i++) {
            chapters.put(all.get(i));
        }
        JSONObject reply = new JSONObject();
        reply.put("tag", 45);
        reply.put("flag", "1");
        reply.put("pageIndex", pageIndex);
        reply.put("pageSum", (total + pageNum - 1) / pageNum);
        reply.put("chapter", chapters);
        // a scalar last: the app splits several answers at "}{"
        reply.put("md5", Catalogue.chapterMd5(book));
        return reply;
    }

    private static JSONObject feeType(JSONObject request) throws JSONException {
        String bookId = request.optString("resourceId").trim();
        count("tag/107/" + bookId);
        JSONObject book = Catalogue.book(bookId);
        if (book == null) {
            return Protocol.failure(107, "没有找到这本书：" + bookId);
        }
        return new JSONObject().put("tag", 107).put("flag", "1").put("feetype", book.optInt("feeType"));
    }

    private static JSONObject chapter(JSONObject request) throws JSONException {
        String bookId = request.optString("bookId").trim();
        count("tag/151/" + bookId);
        JSONObject book = Catalogue.book(bookId);
        int n = book == null ? 0 : chapterNumber(book, request.optString("cId"));
        if (n == 0) {
            return Protocol.failure(151, "没有找到这个章节");
        }
        JSONObject reply = new JSONObject().put("tag", 151);
        if (price(book, n) > 0 && !hasPaid(request.optString("user").trim(), bookId)) {
            return reply.put("flag", "0").put("pop", "payconfirm")
                    .put("msg", "本章需要付费，请购买后阅读。");
        }
        JSONObject entry = new JSONObject(chapterEntry(book, n).toString()).put("content", chapterText(book, n));
        reply.put("flag", "1");
        reply.put("pop", "dl_parase");
        reply.put("chapter", entry);
        reply.put("book", new JSONObject().put("bookAuthor", book.optString("bookAuthor"))
                .put("status", book.optString("status")));
        reply.put("feetype", book.optInt("feeType"));
        return reply;
    }

    // ---- orders: 157, 158, 159 ----

    /** The chapters of an order: from..to (chapter numbers), whole when it is the whole book. */
    static final class Order {
        final JSONObject book;
        final int from;
        final int to;
        final boolean whole;

        Order(JSONObject book, int from, int to, boolean whole) {
            this.book = book;
            this.from = from;
            this.to = to;
            this.whole = whole;
        }

        String id() {
            return book.optString("bookID") + "-" + (whole ? "all" : from + "-" + to);
        }

        /** The whole book of a book sold whole (feeType 1) costs its fee; else each paid chapter counts. */
        int points() {
            if (whole && book.optInt("feeType") == 1) {
                return parseInt(book.optString("fee", "0"), 0);
            }
            int points = 0;
            for (int n = from; n <= to; n++) {
                points += price(book, n);
            }
            return points;
        }

        /** An order id as id() makes it, or null. */
        static Order parse(String orderId) {
            String[] parts = orderId == null ? new String[0] : orderId.trim().split("-");
            JSONObject book = parts.length > 1 ? Catalogue.book(parts[0]) : null;
            if (book == null) {
                return null;
            }
            int total = Catalogue.chapterTitles(book).size();
            if (parts.length == 2 && parts[1].equals("all")) {
                return total == 0 ? null : new Order(book, 1, total, true);
            }
            int from = parts.length == 3 ? parseInt(parts[1], 0) : 0;
            int to = parts.length == 3 ? parseInt(parts[2], 0) : 0;
            return from >= 1 && from <= to && to <= total ? new Order(book, from, to, false) : null;
        }
    }

    /** The order a request names (157: resourceId+packOrder, 159: the chapters after chapterId). */
    private static Order requestedOrder(JSONObject request, int tag) {
        if (tag == 158) {
            return Order.parse(request.optString("orderId"));
        }
        JSONObject book = Catalogue.book(request.optString("resourceId").trim());
        if (book == null) {
            return null;
        }
        int total = Catalogue.chapterTitles(book).size();
        if (tag == 159) {
            int next = chapterNumber(book, request.optString("chapterId")) + 1;
            if (next == 1 || next > total) {
                return null;
            }
            return new Order(book, next, Math.min(total, ((next - 1) / PACK_SIZE + 1) * PACK_SIZE), false);
        }
        String pack = request.optString("packOrder").trim();
        if (pack.equals("all")) {
            return total == 0 ? null : new Order(book, 1, total, true);
        }
        int packOrder = parseInt(pack, -1);
        int from = packOrder * PACK_SIZE + 1;
        return packOrder < 0 || from > total ? null
                : new Order(book, from, Math.min(total, from + PACK_SIZE - 1), false);
    }

    private static Object order(JSONObject request, int tag) throws Exception {
        String user = request.optString("user").trim();
        Order order = requestedOrder(request, tag);
        count("tag/" + tag + "/" + (order == null ? "" : order.book.optString("bookID")));
        if (order == null) {
            return json(orderAnswer(tag, null, 0, "default",
                    tag == 159 ? "已经是最新章节了" : "没有找到要下载的章节"));
        }
        String bookId = order.book.optString("bookID");
        if (tag == 158 && Billing.isPaid()) {
            // confirmed, and the account can pay (only when a test lets payments through)
            PAID.add(user + "/" + bookId);
        }
        boolean readable = order.points() == 0 || hasPaid(user, bookId);
        if (readable && order.whole) {
            JSONObject answer = orderAnswer(tag, order, 1, "dlurl",
                    "《" + order.book.optString("bookName") + "》全本共" + (order.to - order.from + 1)
                            + "章，将在后台下载，下载完成后可在书架阅读。");
            answer.put("url", ZIP_URL_PREFIX + order.id() + "?user=" + user);
            return json(answer);
        }
        if (readable) {
            JSONObject answer = orderAnswer(tag, order, 1, "dldirect", "下载成功");
            return new Reply(zip(order))
                    .header("IYD-Response-Type", "file")
                    .header("IYD-Response-Data", ascii(answer.toString()));
        }
        String price = yuan(order.points());
        if (tag != 158) {
            JSONObject answer = orderAnswer(tag, order, 1, "payconfirm",
                    "《" + order.book.optString("bookName") + "》" + range(order) + "需要付费，共"
                            + price + "（" + order.points() + "点），确认购买吗？");
            return json(withRechargeInfo(answer, order));
        }
        if (request.has("sms") || request.has("uuid")) {
            return json(orderAnswer(tag, order, 0, "default", "支付尚未完成，图书未能下载，请稍后重试。"));
        }
        boolean express = order.points() <= EXPRESS_LIMIT;
        JSONObject answer = orderAnswer(tag, order, 1, express ? "expressRecharge" : "ucRecharge",
                "您的余额不足，本次购买需要" + price + "，请充值后下载。");
        return json(withRechargeInfo(answer, order));
    }

    private static String range(Order order) {
        List<String> titles = Catalogue.chapterTitles(order.book);
        return order.whole ? "全本" : order.from == order.to ? titles.get(order.from - 1)
                : titles.get(order.from - 1) + "至" + titles.get(order.to - 1);
    }

    /** The order answer parseOrderInfo reads: tag, pop, msg, flag, remain, order{...}. */
    private static JSONObject orderAnswer(int tag, Order order, int flag, String pop, String msg)
            throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("tag", tag);
        answer.put("pop", pop);
        answer.put("msg", msg);
        answer.put("flag", flag);
        answer.put("remain", 0);
        answer.put("activeStatus", 1);
        answer.put("monthStatus", 0);
        answer.put("sendDelay", 0);
        answer.put("url", "");
        answer.put("readingjoy_dl_url", "");
        if (order != null) {
            List<String> titles = Catalogue.chapterTitles(order.book);
            answer.put("order", new JSONObject()
                    .put("id", order.id())
                    .put("from", titles.get(order.from - 1))
                    .put("to", order.from == order.to ? "" : titles.get(order.to - 1))
                    .put("size", order.to - order.from + 1)
                    .put("point", order.points())
                    .put("pointStr", yuan(order.points()))
                    .put("packType", order.whole ? "full" : "part")
                    .put("bookName", order.book.optString("bookName")));
        }
        return answer;
    }

    /**
     * Adds the billing data for paying the order (rechareInfo, in the billing service's form:
     * url, sendDelay, productList{helpInfo, billingInfo[]}, from stubs/data/billing.json) and the
     * order as DownloadBook lists it (orders[{fee,uuid,summary,chapter[]}]).
     */
    private static JSONObject withRechargeInfo(JSONObject answer, Order order) throws Exception {
        JSONObject billing = new JSONObject(Files.readString(StandInServer.dataDir().resolve("billing.json"),
                StandardCharsets.UTF_8)).getJSONObject("billing");
        JSONArray channels = billing.getJSONArray("billingInfo");
        JSONArray offered = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (order.points() > EXPRESS_LIMIT || channel.optString("type").equals("sms")) {
                offered.put(channel);
            }
        }
        answer.put("rechareInfo", new JSONObject()
                .put("url", billing.optString("payUrl"))
                .put("sendDelay", billing.optInt("sendDelay"))
                .put("productList", new JSONObject()
                        .put("helpInfo", billing.optString("helpInfo"))
                        .put("billingInfo", offered)));
        JSONArray chapters = new JSONArray();
        for (int n = order.from; n <= order.to; n++) {
            JSONObject entry = chapterEntry(order.book, n);
            chapters.put(new JSONObject().put("cId", entry.get("cId")).put("cName", entry.get("cName"))
                    .put("order", n).put("isFree", entry.get("isFree")));
        }
        answer.put("orders", new JSONArray().put(new JSONObject()
                .put("fee", order.points())
                .put("uuid", order.id())
                .put("summary", range(order) + "，共" + yuan(order.points()))
                .put("chapter", chapters)));
        return answer;
    }

    private static String yuan(int points) {
        return String.format("%d.%02d元", points / 100, points % 100);
    }

    /** A JSON answer to a request whose reply the app saves to a file: it must say it is JSON. */
    private static Reply json(JSONObject answer) {
        return new Reply(answer.toString().getBytes(StandardCharsets.UTF_8))
                .header("Content-Type", "application/json; charset=utf-8")
                .header("IYD-Response-Type", "json");
    }

    /** JSON text with every non-ASCII character as a \\u escape, for a header value. */
    private static String ascii(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The zip of an order: bookinfo.json, chapters.json and the chapters' texts. */
    static byte[] zip(Order order) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bookinfo.json"));
            zip.write(Catalogue.detail(order.book).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            JSONArray all = Catalogue.chapterList(order.book);
            JSONArray chapters = new JSONArray();
            for (int n = order.from; n <= order.to; n++) {
                chapters.put(all.get(n - 1));
            }
            zip.putNextEntry(new ZipEntry("chapters.json"));
            zip.write(chapters.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (int n = order.from; n <= order.to; n++) {
                zip.putNextEntry(new ZipEntry(chapterId(order.book, n) + ".txt"));
                zip.write(chapterText(order.book, n).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- routes ----

    /** GET /bookzip/<orderId>?user=<user>: a dlurl order's zip, resumable with Range. */
    private static void zipRoute(HttpExchange exchange) throws Exception {
        String orderId = exchange.getRequestURI().getPath().substring("/bookzip/".length());
        String query = exchange.getRequestURI().getQuery();
        String user = query != null && query.startsWith("user=") ? query.substring(5) : "";
        Order order = Order.parse(orderId);
        if (order == null || !exchange.getRequestMethod().equals("GET")) {
            StandInServer.sendText(exchange, 404, "not found");
            return;
        }
        String bookId = order.book.optString("bookID");
        count("zip/" + bookId);
        if (order.points() > 0 && !hasPaid(user, bookId)) {
            StandInServer.sendText(exchange, 403, "not bought");
            return;
        }
        byte[] zip = zip(order);
        int start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().matches("bytes=\\d+-")) {
            start = Math.min(zip.length, Integer.parseInt(range.trim().replaceAll("\\D", "")));
            count("range/" + bookId);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (zip.length - 1) + "/" + zip.length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, zip.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = start; at < zip.length; at += ZIP_CHUNK) {
                out.write(zip, at, Math.min(ZIP_CHUNK, zip.length - at));
                out.flush();
                Thread.sleep(1000L * ZIP_CHUNK / ZIP_RATE);
            }
        }
    }

    /** GET /covers/<name>: the data file when there is one, else a cover made for the book. */
    private static void coverRoute(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/covers/".length());
        count("cover/" + name);
        Path file = StandInServer.dataDir().resolve("covers").resolve(name);
        JSONObject book = Catalogue.book(name.replaceAll("\\.[A-Za-z]+$", ""));
        if (name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            StandInServer.send(exchange, 200, Files.readAllBytes(file));
        } else if (book != null && exchange.getRequestMethod().equals("GET")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            StandInServer.send(exchange, 200, cover(book));
        } else {
            StandInServer.sendText(exchange, 404, "not found");
        }
    }

    /** A 90x120 PNG: the category's colour with a lighter band where a title would be. */
    static byte[] cover(JSONObject book) throws IOException {
        int[] colours = {0x8c4a2f, 0x2f5d8c, 0x3d7a4a, 0xa8456b, 0x7a5c2e, 0x3b4f7a, 0x555555};
        int colour = colours[Math.floorMod(book.optInt("bookCategoryId") - 1, colours.length)];
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 90; x++) {
                boolean band = y >= 24 && y < 48 && x >= 10 && x < 80;
                image.setRGB(x, y, band ? 0xf2eee6 : colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }
}
