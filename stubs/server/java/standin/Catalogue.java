/*
 * Stand-in for the app's outside servers (the *.example hosts): the book catalogue, read from
 * stubs/data/books.json, and the book records built from it in the keys the app's parsers read.
 * Used by the tests and the run command through StandInServer.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    /** Where the covers are served (StandInServer's /covers/ route). */
    static final String COVER_URL_PREFIX = "http://books.example/covers/";

    private static Map<String, JSONObject> books;
    private static Map<Integer, String> categories;

    private Catalogue() {
    }

    /** The data record of a book, or null when the catalogue has no such id. */
    static JSONObject book(String bookId) {
        return load().get(bookId.trim());
    }

    /** Every book, in the order of books.json. */
    static List<JSONObject> all() {
        return new ArrayList<>(load().values());
    }

    /** Every category, id to name, in the order of books.json. */
    static Map<Integer, String> categories() {
        load();
        return categories;
    }

    static String categoryName(int categoryId) {
        load();
        String name = categories.get(categoryId);
        return name == null ? "" : name;
    }

    /** Up to max other books of the same category, in catalogue order. */
    static List<JSONObject> sameCategory(JSONObject book, int max) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject other : all()) {
            if (found.size() == max) {
                break;
            }
            if (other.optInt("bookCategoryId") == book.optInt("bookCategoryId")
                    && !other.optString("bookID").equals(book.optString("bookID"))) {
                found.add(other);
            }
        }
        return found;
    }

    /** The chapter titles: the book's own list, or 第1章..第N章 from chapterCount. */
    static List<String> chapterTitles(JSONObject book) {
        List<String> titles = new ArrayList<>();
        JSONArray named = book.optJSONArray("chapters");
        if (named != null) {
            for (int i = 0; i < named.length(); i++) {
                titles.add(named.optString(i));
            }
        } else {
            int count = book.optInt("chapterCount");
            for (int i = 1; i <= count; i++) {
                titles.add("第" + i + "章");
            }
        }
        return titles;
    }

    /** MD5 (hex) of the chapter titles, one a line: it changes whenever the chapter list does. */
    static String chapterMd5(JSONObject book) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.join("\n", chapterTitles(book)).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A book as book lists carry it (ServerApi.parseBookPage and the similar books of a detail):
     * bookID, bookName, bookAuthor, bookCategory, bookCategoryId, summary, starLevel, previewUrl,
     * updateTime, packSum, lastChapter{cName}, fee, feeType, downNum, ticketsNum, status,
     * commentSize, incipit.
     */
    static JSONObject listEntry(JSONObject book) throws JSONException {
        List<String> chapters = chapterTitles(book);
        JSONObject entry = new JSONObject();
        entry.put("bookID", book.getString("bookID"));
        entry.put("bookName", book.getString("bookName"));
        entry.put("bookAuthor", book.getString("bookAuthor"));
        entry.put("bookCategory", categoryName(book.optInt("bookCategoryId")));
        entry.put("bookCategoryId", String.valueOf(book.optInt("bookCategoryId")));
        entry.put("summary", book.optString("summary"));
        entry.put("starLevel", Math.max(0, Math.min(5, book.optInt("starLevel"))));
        entry.put("previewUrl", COVER_URL_PREFIX + book.getString("bookID") + ".jpg");
        entry.put("updateTime", book.optString("updateTime"));
        entry.put("packSum", chapters.size());
        entry.put("lastChapter", new JSONObject().put("cName",
                chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1)));
        entry.put("fee", book.optString("fee", "0"));
        entry.put("feeType", book.optInt("feeType"));
        entry.put("downNum", book.optInt("downNum"));
        entry.put("ticketsNum", book.optInt("ticketsNum") + BookCity.votes(book.getString("bookID")));
        entry.put("status", book.optString("status"));
        entry.put("commentSize", comments(book).length());
        entry.put("incipit", book.optString("incipit"));
        return entry;
    }

    /**
     * A book as the detail reply carries it (ServerApi.parseBookDetail): the list entry plus
     * copyRight, bookRecommendID (the category id) and comments[]{nickName,content}.
     */
    static JSONObject detail(JSONObject book) throws JSONException {
        JSONObject detail = listEntry(book);
        detail.put("copyRight", book.optString("copyRight"));
        detail.put("bookRecommendID", String.valueOf(book.optInt("bookCategoryId")));
        detail.put("comments", comments(book));
        return detail;
    }

    /** Chapters per pack (packOrder, counted from 0) in chapter lists. */
    static final int CHAPTERS_PER_PACK = 10;
    /** The first chapters of every book are free. */
    static final int FREE_CHAPTERS = 3;

    /**
     * The chapter list of a book as tag 45 carries it (ServerApi.parseChapterPage): cId (the book
     * id and the 3-digit order, as the bundled book's 46729001), cName, order (from 1), isFree
     * ("1" for the first FREE_CHAPTERS), packOrder (from 0, CHAPTERS_PER_PACK a pack) and price
     * (the book's fee for a chapter that is not free).
     */
    static JSONArray chapterList(JSONObject book) throws JSONException {
        List<String> titles = chapterTitles(book);
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.size(); i++) {
            boolean free = i < FREE_CHAPTERS;
            list.put(new JSONObject()
                    .put("cId", book.getString("bookID") + String.format("%03d", i + 1))
                    .put("cName", titles.get(i))
                    .put("order", String.valueOf(i + 1))
                    .put("isFree", free ? "1" : "0")
                    .put("packOrder", String.valueOf(i / CHAPTERS_PER_PACK))
                    .put("price", free ? "0" : book.optString("fee", "0")));
        }
        return list;
    }

    private static JSONArray comments(JSONObject book) {
        JSONArray comments = book.optJSONArray("comments");
        return comments == null ? new JSONArray() : comments;
    }

    private static synchronized Map<String, JSONObject> load() {
        if (books == null) {
            try {
                String text = Files.readString(StandInServer.dataDir().resolve("books.json"),
                        StandardCharsets.UTF_8);
                JSONObject data = new JSONObject(text);
                Map<Integer, String> names = new LinkedHashMap<>();
                JSONArray categoryList = data.getJSONArray("categories");
                for (int i = 0; i < categoryList.length(); i++) {
                    JSONObject category = categoryList.getJSONObject(i);
                    names.put(category.getInt("id"), category.getString("name"));
                }
                Map<String, JSONObject> byId = new LinkedHashMap<>();
                JSONArray bookList = data.getJSONArray("books");
                for (int i = 0; i < bookList.length(); i++) {
                    JSONObject book = bookList.getJSONObject(i);
                    byId.put(book.getString("bookID"), book);
                }
                categories = Collections.unmodifiableMap(names);
                books = Collections.unmodifiableMap(byId);
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server: cannot read books.json", e);
            } catch (JSONException e) {
                throw new IllegalStateException("stand-in server: bad books.json: " + e.getMessage(), e);
            }
        }
        return books;
    }
}
