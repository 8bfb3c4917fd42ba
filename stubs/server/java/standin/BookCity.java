/*
 * Stand-in for the app's outside servers: the book city: lists, categories, rankings, search,
 * recommendations, votes.
 *
 * Data: stubs/data/books.json (through Catalogue) and stubs/data/bookcity.json (how the rankings
 * and recommendation lists order and filter the books). Main-protocol tags, each answered with
 * the JSON its ServerApi parser reads; every book list is a page
 * {pageIndex, pageSum, book:[Catalogue.listEntry]} (ServerApi.parseBookPage):
 *   2   optType 0: the categories {bookClass:[{sortName,sortID,pid,url}], pageIndex, pageSum};
 *       optType 1: the books of category classID, page pageIndex of ItemSum books
 *   3   search: the books whose name, author, category or summary holds content, page pageIndex
 *       of pageNum books
 *   15  optType 0: the recommendation lists {recommend:[{recomName,recomId,parentId}], ...};
 *       optType 1: the books of list recomID, page pageIndex of pageNum books
 *   17  new books: every book, newest first, page pageIndex of pageNum books
 *   133 optType getsort: the rankings {sorts:[{sortName,sortID}] (all books or one category),
 *       tops:[{sortName,sortID}] (how they are ordered), pageIndex, pageSum};
 *       optType getbook: the books of ranking sortId ordered by top topId, page pageIndex;
 *       sortId and topId -1: the default list (every book, ordered as the first top)
 *   161 the recommendation tickets the user has left for resourceID {ticketSum, msg}
 *   162 a vote: spends one of the user's tickets on book resourceID, which the book's ticketsNum
 *       counts from then on {msg}
 * An unknown book, category or list gets {flag "0", msg}, which the parsers treat as failure.
 * The chapter lists (45), fee types (107) and covers that the book city screens show are
 * Downloads'.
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
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BookCity {
    /** The votes cast on each book (tag 162), added to its ticketsNum. */
    private static final Map<String, Integer> VOTES = new ConcurrentHashMap<String, Integer>();
    private static JSONObject data;

    private BookCity() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("2", BookCity::categories);
        Protocol.add("3", BookCity::search);
        Protocol.add("15", BookCity::recommendations);
        Protocol.add("17", BookCity::newBooks);
        Protocol.add("133", BookCity::rankings);
        Protocol.add("161", BookCity::tickets);
        Protocol.add("162", BookCity::vote);
    }

    /** Forgets the votes cast. */
    static void reset() {
        VOTES.clear();
    }

    /** The votes cast on a book so far. */
    static int votes(String bookId) {
        Integer count = VOTES.get(bookId);
        return count == null ? 0 : count.intValue();
    }

    // ---- tags ----

    private static JSONObject categories(JSONObject request) throws JSONException {
        if (request.optInt("optType") == 0) {
            JSONArray classes = new JSONArray();
            for (Map.Entry<Integer, String> category : Catalogue.categories().entrySet()) {
                classes.put(new JSONObject().put("sortName", category.getValue())
                        .put("sortID", category.getKey().intValue()).put("pid", 0).put("url", ""));
            }
            return new JSONObject().put("tag", 2).put("bookClass", classes).put("pageIndex", 0).put("pageSum", 1);
        }
        int classId = request.optInt("classID", -1);
        if (Catalogue.categoryName(classId).isEmpty()) {
            return Protocol.failure(2, "没有这个分类：" + request.opt("classID"));
        }
        List<JSONObject> books = new ArrayList<>();
        for (JSONObject book : Catalogue.all()) {
            if (book.optInt("bookCategoryId") == classId) {
                books.add(book);
            }
        }
        return page(2, books, request, "ItemSum");
    }

    private static JSONObject search(JSONObject request) throws JSONException {
        String keyword = request.optString("content").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : Catalogue.all()) {
            String text = (book.optString("bookName") + "\n" + book.optString("bookAuthor") + "\n"
                    + Catalogue.categoryName(book.optInt("bookCategoryId")) + "\n"
                    + book.optString("summary")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                found.add(book);
            }
        }
        return page(3, found, request, "pageNum");
    }

    private static JSONObject recommendations(JSONObject request) throws JSONException {
        JSONArray lists = data().getJSONArray("recommend");
        if (request.optInt("optType") == 0) {
            JSONArray recommend = new JSONArray();
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                recommend.put(new JSONObject().put("recomName", list.getString("recomName"))
                        .put("recomId", list.getInt("recomId")).put("parentId", list.getInt("parentId")));
            }
            return new JSONObject().put("tag", 15).put("recommend", recommend).put("pageIndex", 0).put("pageSum", 1);
        }
        JSONObject list = byId(lists, "recomId", request.optInt("recomID", -1));
        if (list == null) {
            return Protocol.failure(15, "没有这个推荐：" + request.opt("recomID"));
        }
        return page(15, ordered(Catalogue.all(), list), request, "pageNum");
    }

    private static JSONObject newBooks(JSONObject request) throws JSONException {
        JSONObject order = new JSONObject().put("orderBy", data().getString("newBooksOrderBy"));
        return page(17, ordered(Catalogue.all(), order), request, "pageNum");
    }

    private static JSONObject rankings(JSONObject request) throws JSONException {
        JSONArray tops = data().getJSONArray("rankTops");
        if ("getsort".equals(request.optString("optType"))) {
            JSONObject all = data().getJSONObject("rankSortAll");
            JSONArray sorts = new JSONArray().put(new JSONObject().put("sortName", all.getString("sortName"))
                    .put("sortID", all.getInt("sortID")));
            for (Map.Entry<Integer, String> category : Catalogue.categories().entrySet()) {
                sorts.put(new JSONObject().put("sortName", category.getValue()).put("sortID", category.getKey().intValue()));
            }
            JSONArray topList = new JSONArray();
            for (int i = 0; i < tops.length(); i++) {
                topList.put(new JSONObject().put("sortName", tops.getJSONObject(i).getString("sortName"))
                        .put("sortID", tops.getJSONObject(i).getInt("sortID")));
            }
            return new JSONObject().put("tag", 133).put("sorts", sorts).put("tops", topList)
                    .put("pageIndex", 0).put("pageSum", "1");
        }
        JSONObject top = byId(tops, "sortID", request.optInt("topId", -1));
        int sortId = request.optInt("sortId", -1);
        if (sortId == -1 && request.optInt("topId", -1) == -1) {
            // the default book list (ServerApi.buildDefaultBookListRequest, the home-screen
            // widget): every book, ordered by the first ranking
            return page(133, ordered(Catalogue.all(), tops.getJSONObject(0)), request, "pageNum");
        }
        boolean allBooks = sortId == data().getJSONObject("rankSortAll").getInt("sortID");
        if (top == null || (!allBooks && Catalogue.categoryName(sortId).isEmpty())) {
            return Protocol.failure(133, "没有这个排行：" + request.opt("sortId") + "/" + request.opt("topId"));
        }
        List<JSONObject> books = new ArrayList<>();
        for (JSONObject book : Catalogue.all()) {
            if (allBooks || book.optInt("bookCategoryId") == sortId) {
                books.add(book);
            }
        }
        return page(133, ordered(books, top), request, "pageNum");
    }

    private static JSONObject tickets(JSONObject request) throws JSONException {
        Users.User user = Users.find(request.optString("user").trim());
        JSONObject book = Catalogue.book(request.optString("resourceID"));
        if (user == null || book == null) {
            return Protocol.failure(161, user == null ? "请先登录" : "没有找到这本书");
        }
        return new JSONObject().put("tag", 161).put("ticketSum", String.valueOf(user.tickets))
                .put("msg", "为《" + book.getString("bookName") + "》投上推荐票吧！");
    }

    private static synchronized JSONObject vote(JSONObject request) throws JSONException {
        Users.User user = Users.find(request.optString("user").trim());
        JSONObject book = Catalogue.book(request.optString("resourceID"));
        if (user == null || book == null) {
            return Protocol.failure(162, user == null ? "请先登录" : "没有找到这本书");
        }
        if (user.tickets <= 0) {
            return new JSONObject().put("tag", 162).put("flag", "0").put("msg", "您的推荐票已经用完了。");
        }
        user.tickets--;
        String bookId = book.getString("bookID");
        VOTES.merge(bookId, 1, Integer::sum);
        int total = book.optInt("ticketsNum") + votes(bookId);
        return new JSONObject().put("tag", 162).put("flag", "1")
                .put("msg", "投票成功！《" + book.getString("bookName") + "》现有" + total + "张推荐票。");
    }

    // ---- helpers ----

    /**
     * Page pageIndex of the books, pageNum (or the request's sizeKey) a page:
     * {tag, pageIndex, pageSum, book:[...]}. pageSum is 0 when there are no books.
     */
    private static JSONObject page(int tag, List<JSONObject> books, JSONObject request, String sizeKey)
            throws JSONException {
        int size = Math.max(1, request.optInt(sizeKey, request.optInt("pageNum", 20)));
        int index = Math.max(0, request.optInt("pageIndex", 0));
        JSONArray list = new JSONArray();
        for (int i = index * size; i < books.size() && i < (index + 1) * size; i++) {
            list.put(Catalogue.listEntry(books.get(i)));
        }
        return new JSONObject().put("tag", tag).put("pageIndex", index)
                .put("pageSum", (books.size() + size - 1) / size).put("book", list);
    }

    /** The books with the rule's status (when it names one), largest orderBy value first. */
    private static List<JSONObject> ordered(List<JSONObject> books, JSONObject rule) {
        String status = rule.optString("status");
        String field = rule.optString("orderBy");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject book : books) {
            if (status.isEmpty() || status.equals(book.optString("status"))) {
                kept.add(book);
            }
        }
        Comparator<JSONObject> order = field.equals("ticketsNum")
                ? Comparator.comparingInt(book -> book.optInt("ticketsNum") + votes(book.optString("bookID")))
                : Comparator.comparing(book -> sortKey(book, field));
        kept.sort(order.reversed());
        return kept;
    }

    /** A number field as a zero-padded text, so numbers and dates ("2012-06-01") compare alike. */
    private static String sortKey(JSONObject book, String field) {
        Object value = book.opt(field);
        return value instanceof Number ? String.format("%012d", ((Number) value).longValue()) : String.valueOf(value);
    }

    private static JSONObject byId(JSONArray list, String key, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt(key) == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(Files.readString(StandInServer.dataDir().resolve("bookcity.json"),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server: cannot read bookcity.json", e);
            } catch (JSONException e) {
                throw new IllegalStateException("stand-in server: bad bookcity.json: " + e.getMessage(), e);
            }
        }
        return data;
    }
}
