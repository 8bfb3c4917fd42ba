/*
 * Stand-in for the app's outside servers: the web site's client pages (webview.ClientToWeb,
 * webview.HomePage), the page cache's html parser (htmlparser.example) and the feedback tag.
 *
 * Routes:
 *   GET /mobile/webview/<path>            a page of stubs/data/web/<path>: an .html file is a
 *       template whose {{name}} marks are filled from the page's query (user, cookie, bookId,
 *       searchWord; the client adds its parameters to every page) and the data: a book's comments,
 *       the books a word finds, the signed-in user's recharges, bound phone and balance, the
 *       recommended and ranked books. A user page (note, user/...) shows its data only when user
 *       and cookie are those of a registered user. Other files (css, js, png) are sent as they are.
 *   GET /mobile/webServer/htmlParser?url=<page address>
 *       parses the page at that address (a page above) for the page cache:
 *       {flag:1, result:{resource:[{local,href}], htmlData:[{html,local}]}}: the page's html under
 *       its path ("mobile/webview/bookIndex/recommand_index.html"), and each file the page refers
 *       to (src/href of css, js and images) with its address and its path; an address that is not
 *       such a page gets {flag:0, msg}.
 * Main-protocol tag:
 *   14  feedback (sunshinereader.logo.SendMessage through net_activity): content and nickname;
 *       kept per user -> {tag, flag "1", msg}; an empty content or unknown user gets flag "0".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Web {
    static final String PAGE_PATH = "/mobile/webview/";
    static final String PARSER_PATH = "/mobile/webServer/htmlParser";

    /** The files a page refers to: src/href values ending in a css, js or image name. */
    private static final Pattern REFERENCE = Pattern.compile(
            "(?:src|href)=\"([^\":?#]+\\.(?:css|js|png|jpg|gif))\"");
    private static final Pattern MARK = Pattern.compile("\\{\\{(\\w+)\\}\\}");

    /** The feedback each user sent (tag 14), oldest first. */
    private static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<String, List<String>>();

    private Web() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("14", Web::feedback);
        StandInServer.addRoute(PAGE_PATH, Web::sendPage);
        StandInServer.addRoute(PARSER_PATH, Web::parsePage);
    }

    static void reset() {
        FEEDBACK.clear();
    }

    /** The feedback the user with this id sent so far. */
    static List<String> feedback(String userId) {
        List<String> sent = FEEDBACK.get(userId);
        return sent == null ? List.of() : List.copyOf(sent);
    }

    // ---- tag 14 ----

    private static JSONObject feedback(JSONObject request) throws JSONException {
        Users.User user = Users.find(request.optString("user").trim());
        String content = request.optString("content").trim();
        if (user == null) {
            return Protocol.failure(14, "请先登录再留言");
        }
        if (content.isEmpty()) {
            return Protocol.failure(14, "留言内容不能为空");
        }
        List<String> sent = FEEDBACK.computeIfAbsent(user.userId, id -> new CopyOnWriteArrayList<String>());
        sent.add(content);
        return new JSONObject().put("tag", 14).put("flag", "1")
                .put("msg", "感谢您的反馈！这是您的第" + sent.size() + "条留言，我们会尽快回复。");
    }

    // ---- pages ----

    private static void sendPage(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.endsWith(".html") ? render(path, Billing.form(exchange.getRequestURI().getRawQuery())) : file(path);
        if (body == null) {
            StandInServer.sendText(exchange, 404, "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type(path));
        StandInServer.send(exchange, 200, body);
    }

    /** The page at path (/mobile/webview/...) for the query, or null when there is none. */
    static byte[] render(String path, Map<String, String> query) throws IOException, JSONException {
        byte[] template = file(path);
        if (template == null) {
            return null;
        }
        Map<String, String> values = values(path.substring(PAGE_PATH.length()), query);
        Matcher mark = MARK.matcher(new String(template, StandardCharsets.UTF_8));
        StringBuilder page = new StringBuilder();
        while (mark.find()) {
            mark.appendReplacement(page, Matcher.quoteReplacement(values.getOrDefault(mark.group(1), "")));
        }
        mark.appendTail(page);
        return page.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** What a page's marks stand for. */
    private static Map<String, String> values(String page, Map<String, String> query) throws JSONException {
        Map<String, String> values = new HashMap<String, String>();
        Users.User user = Users.find(query.get("user"));
        boolean signedIn = user != null && user.cookie != null && user.cookie.equals(query.get("cookie"));
        values.put("account", signedIn ? "账号：" + user.userId : "请先登录");
        switch (page) {
            case "comment/moreComment.html": {
                JSONObject book = Catalogue.book(query.getOrDefault("bookId", ""));
                values.put("book", book == null ? "未知图书" : esc(book.getString("bookName")));
                JSONArray comments = book == null ? new JSONArray() : Catalogue.detail(book).getJSONArray("comments");
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    items.append("<li><b>").append(esc(comment.optString("nickName"))).append("</b>：")
                            .append(esc(comment.optString("content"))).append("</li>");
                }
                values.put("comments", items.length() > 0 ? items.toString()
                        : book == null ? "<li>没有找到这本书</li>" : "<li>还没有书友评论，快来抢沙发吧！</li>");
                break;
            }
            case "search/readSearch.html": {
                String word = query.getOrDefault("searchWord", "").trim();
                values.put("word", esc(word));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject book : Catalogue.all()) {
                    if (!word.isEmpty() && (word.contains(book.getString("bookName")) || book.getString("bookName").contains(word)
                            || book.getString("bookAuthor").contains(word) || book.optString("summary").contains(word))) {
                        found.add(book);
                    }
                }
                values.put("results", found.isEmpty() ? "<li>没有找到相关图书</li>" : bookItems(found, "brief"));
                break;
            }
            case "sns/community.html": {
                values.put("reader", signedIn ? "书友" + user.userId : "游客");
                List<JSONObject> talked = new ArrayList<JSONObject>();
                for (JSONObject book : Catalogue.all()) {
                    if (Catalogue.detail(book).getJSONArray("comments").length() > 0) {
                        talked.add(book);
                    }
                }
                talked.sort(Comparator.comparingInt(Web::commentCount).reversed());
                StringBuilder topics = new StringBuilder();
                for (JSONObject book : talked) {
                    topics.append("<li>《").append(esc(book.getString("bookName"))).append("》 ")
                            .append(commentCount(book)).append("条评论</li>");
                }
                values.put("topics", topics.toString());
                break;
            }
            case "user/payHistory.html": {
                StringBuilder records = new StringBuilder();
                for (JSONObject record : signedIn ? user.recharges : List.<JSONObject>of()) {
                    records.append("<li>").append(esc(record.optString("rechDate"))).append(" ")
                            .append(esc(record.optString("rechChannelName"))).append(" ")
                            .append(record.optInt("rechPoint")).append("点 ")
                            .append(esc(record.optString("stateStr"))).append("</li>");
                }
                values.put("records", records.length() > 0 ? records.toString() : signedIn ? "<li>暂无充值记录</li>" : "");
                break;
            }
            case "user/mobileBind.html":
                values.put("phone", !signedIn ? "" : user.phone.isEmpty() ? "尚未绑定手机"
                        : "已绑定手机：" + user.phone.substring(0, Math.min(3, user.phone.length())) + "****");
                break;
            case "user/account.html":
                values.put("points", signedIn ? String.valueOf(Billing.balance(user.userId)) : "0");
                break;
            case "bookIndex/webSingleBook.html": {
                JSONObject book = Catalogue.book("46729");
                values.put("bookId", "46729");
                values.put("book", esc(book.getString("bookName")));
                values.put("about", esc(book.getString("bookAuthor") + " 著，共" + Catalogue.chapterTitles(book).size()
                        + "章。" + book.optString("summary")));
                break;
            }
            case "bookIndex/recommand_index.html":
                values.put("best", bookItems(top(Catalogue.all(), "starLevel", 5), "brief"));
                values.put("newest", bookItems(top(Catalogue.all(), "updateTime", 5), "down"));
                break;
            case "bookIndex/rank.html":
                values.put("ranking", bookItems(top(Catalogue.all(), "downNum", 10), "brief"));
                break;
            default:
                break;
        }
        return values;
    }

    /** Books as list items whose link makes the bridge call for the book (brief or down). */
    private static String bookItems(List<JSONObject> books, String action) throws JSONException {
        StringBuilder items = new StringBuilder();
        for (JSONObject book : books) {
            String id = book.getString("bookID");
            String call = action.equals("down") ? "call('down',{bookId:'" + id + "',packOrder:'0'})"
                    : "call('jumpScreen',{screen:'brief',bookId:'" + id + "'})";
            items.append("<li><a href=\"javascript:").append(call).append("\">")
                    .append(esc(book.getString("bookName"))).append("</a> ")
                    .append(esc(book.getString("bookAuthor"))).append("</li>");
        }
        return items.toString();
    }

    /** The first count books, largest field value first. */
    private static List<JSONObject> top(List<JSONObject> books, String field, int count) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(books);
        sorted.sort(Comparator.comparing((JSONObject book) -> String.format("%20s", book.opt(field))).reversed());
        return sorted.subList(0, Math.min(count, sorted.size()));
    }

    private static int commentCount(JSONObject book) {
        JSONArray comments = book.optJSONArray("comments");
        return comments == null ? 0 : comments.length();
    }

    // ---- the html parser ----

    private static void parsePage(HttpExchange exchange) throws Exception {
        String address = Billing.form(exchange.getRequestURI().getRawQuery()).getOrDefault("url", "");
        JSONObject reply;
        URI page;
        try {
            page = new URI(address);
        } catch (Exception e) {
            page = null;
        }
        byte[] html = page == null || page.getHost() == null || page.getPath() == null
                || !page.getPath().startsWith(PAGE_PATH) || !page.getPath().endsWith(".html") ? null
                : render(page.getPath(), Billing.form(page.getRawQuery()));
        if (html == null) {
            reply = new JSONObject().put("flag", 0).put("msg", "无法解析该页面：" + address);
        } else {
            String text = new String(html, StandardCharsets.UTF_8);
            Set<String> paths = new LinkedHashSet<String>();
            Matcher reference = REFERENCE.matcher(text);
            while (reference.find()) {
                paths.add(page.resolve(reference.group(1)).normalize().getPath());
            }
            JSONArray resources = new JSONArray();
            for (String path : paths) {
                resources.put(new JSONObject().put("local", path.substring(1))
                        .put("href", "http://" + page.getHost() + path));
            }
            reply = new JSONObject().put("flag", 1).put("result", new JSONObject()
                    .put("resource", resources)
                    .put("htmlData", new JSONArray().put(new JSONObject()
                            .put("html", text).put("local", page.getPath().substring(1)))));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** The file of stubs/data/web for a path under /mobile/webview/, or null. */
    private static byte[] file(String path) throws IOException {
        Path root = StandInServer.dataDir().resolve("web").normalize();
        Path file = root.resolve(path.substring(PAGE_PATH.length())).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static String type(String path) {
        return path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".css") ? "text/css"
                : path.endsWith(".js") ? "application/javascript" : path.endsWith(".png") ? "image/png"
                : "application/octet-stream";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
