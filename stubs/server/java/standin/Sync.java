/*
 * Stand-in for the app's outside servers: cloud sync of settings, shelf, bookmarks and notes (sync.example).
 *
 * Each account (a user of Users, kept by the user's uuid, so a reset starts afresh) keeps, per
 * data kind, a version that grows with every change, and its items, each with the version of its
 * last change: the settings (tag 144), the shelf menus (145, from stubs/data/sync.json), the cloud
 * shelf (147 takes the shelf's add/del/fav actions, 140 lists it), the auto bookmarks (153, one a
 * book), the manual bookmarks (152) and the notes (155). A request names its user in "user" and
 * the version it last saw in "cliSynVersion" (-1: none); a reply carries the kind's version in
 * serSynVersion and the items changed after the request's version (all of them for -1), deleted
 * ones with isdelete 1 or status "deleted".
 *
 * A change the device sends about an item the server changed after the device's version is a
 * conflict (settings: any difference). The request's option decides: "toClient" keeps the
 * device's change, "toServer" the server's, anything else ("userConfirm") answers status
 * "conflict" and changes nothing. addToShelf is for the areas whose tags give a user a book;
 * answered() lists the requests this area answered (tag and user), for tests.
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Sync {

    /** Where the shelf's books live on a device; the shelf puts its own folder for "iyd/books". */
    private static final String BOOK_URL = "/sdcard/iyd/books/%s.iyd/";

    /** One synced thing: its data as the replies carry it, whether it is deleted, its version. */
    private static final class Item {
        JSONObject data;
        boolean deleted;
        int version;
    }

    /** One kind of data of an account: its version and its items by key. */
    private static final class Kind {
        int version;
        final Map<String, Item> items = new LinkedHashMap<>();

        /** Stores data under key (deleted or not) as the kind's next version. */
        Item put(String key, JSONObject data, boolean deleted) {
            Item item = items.computeIfAbsent(key, k -> new Item());
            if (data != null) {
                item.data = data;
            }
            item.deleted = deleted;
            item.version = ++version;
            return item;
        }

        /** True when the item under key changed after the version the device saw. */
        boolean changedAfter(String key, int seen) {
            Item item = items.get(key);
            return item != null && item.version > seen;
        }
    }

    /** The sync data of one user. */
    private static final class Account {
        JSONObject settings;
        final Kind settingsKind = new Kind();
        final Kind menus = new Kind();
        final Kind shelf = new Kind();
        final Kind autoMarks = new Kind();
        final Kind manualMarks = new Kind();
        final Kind notes = new Kind();
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final java.util.List<String> ANSWERED = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static JSONObject data;

    private Sync() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        add("144", Sync::settings);
        add("145", Sync::shelfMenus);
        add("140", Sync::shelf);
        add("147", Sync::shelfActions);
        add("153", Sync::autoBookmarks);
        add("152", Sync::manualBookmarks);
        add("155", Sync::notes);
    }

    /** The requests answered so far, oldest first, each as "tag user" (e.g. "144 20120001"). */
    public static java.util.List<String> answered() {
        return new java.util.ArrayList<>(ANSWERED);
    }

    private static void add(String tag, Protocol.Operation operation) {
        Protocol.add(tag, request -> {
            ANSWERED.add(tag + " " + request.optString("user").trim());
            return operation.answer(request);
        });
    }

    /**
     * For the areas whose tags give a user a book (a download, a purchase): the book joins the
     * user's cloud shelf with origin "buy" or "favor", under the shelf's menu 1.
     */
    static void addToShelf(String userId, String bookId, String origin) throws JSONException {
        Users.User user = Users.find(userId);
        if (user != null) {
            Account account = account(user);
            synchronized (account) {
                account.shelf.put(bookId, shelfBook(account, bookId, null, 1, origin), false);
            }
        }
    }

    // ---- tags ----

    /**
     * Tag 144 (SettingCloudSync): the device sends its settings when it has never synced or has
     * changed them. The reply is the settings the server keeps after the request.
     */
    private static JSONObject settings(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(144, "请先登录");
        }
        synchronized (account) {
            JSONObject sent = request.optJSONObject("setting");
            if (sent != null && !same(sent, account.settings)) {
                boolean unseen = account.settings != null && seen(request) < account.settingsKind.version;
                String option = request.optString("option");
                if (!unseen || "toClient".equals(option)) {
                    account.settings = new JSONObject(sent.toString());
                    account.settingsKind.version++;
                } else if (!"toServer".equals(option)) {
                    return settingsReply(account, "conflict", "您的软件设置与云端不同");
                }
            }
            if (account.settings == null) {
                return Protocol.failure(144, "云端还没有您的软件设置");
            }
            return settingsReply(account, "ok", "软件设置已同步");
        }
    }

    /** Tag 145 (ShelfMenuSync): the shelf menus changed after the device's version. */
    private static JSONObject shelfMenus(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(145, "请先登录");
        }
        synchronized (account) {
            JSONArray list = new JSONArray();
            for (Item item : changed(account.menus, seen(request))) {
                list.put(new JSONObject(item.data.toString()).put("isdelete", item.deleted ? 1 : 0));
            }
            return new JSONObject().put("tag", 145).put("flag", 1)
                    .put("serSynVersion", account.menus.version).put("data", list);
        }
    }

    /** Tag 140 (BookShelfSync.buildDownloadRequest): the shelf's books changed after the version. */
    private static JSONObject shelf(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(140, "请先登录");
        }
        synchronized (account) {
            return shelfReply(140, account, seen(request));
        }
    }

    /**
     * Tag 147 (BookShelfSync.buildUploadRequest): the shelf's actions (add, fav, del) are kept; the
     * reply lists the books changed after the lowest version of cliSynParam.
     */
    private static JSONObject shelfActions(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(147, "请先登录");
        }
        synchronized (account) {
            JSONArray actions = request.optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                String bookId = action.optString("resourceId").trim();
                String act = action.optString("act");
                if (bookId.isEmpty()) {
                    continue;
                }
                Item held = account.shelf.items.get(bookId);
                if ("del".equals(act)) {
                    account.shelf.put(bookId, held != null ? null : shelfBook(account, bookId,
                            action.optString("resourceName"), action.optInt("sortId", 1), "buy"), true);
                } else if ("add".equals(act) || "fav".equals(act)) {
                    account.shelf.put(bookId, shelfBook(account, bookId, action.optString("resourceName"),
                            action.optInt("sortId", 1), "fav".equals(act) ? "favor" : "buy"), false);
                }
            }
            int seen = Integer.MAX_VALUE;
            JSONArray params = request.optJSONArray("cliSynParam");
            for (int i = 0; params != null && i < params.length(); i++) {
                seen = Math.min(seen, number(params.getJSONObject(i).opt("cliSynVersion")));
            }
            return shelfReply(147, account, seen == Integer.MAX_VALUE ? account.shelf.version : seen);
        }
    }

    /**
     * Tag 153 (BookmarkSync): the auto bookmarks (one a book). labels carries the device's changes
     * (action add or del); a request with resourceId and no labels (BookDownLoad) asks for that
     * book's bookmark only.
     */
    private static JSONObject autoBookmarks(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(153, "请先登录");
        }
        synchronized (account) {
            Kind kind = account.autoMarks;
            if (!request.has("labels") && request.has("resourceId")) {
                JSONArray one = new JSONArray();
                Item item = kind.items.get(request.optString("resourceId").trim());
                if (item != null && !item.deleted) {
                    one.put(label(item));
                }
                return new JSONObject().put("tag", 153).put("status", "ok")
                        .put("serSynVersion", kind.version).put("bookLabel", one);
            }
            int seen = seen(request);
            Map<String, JSONObject> changes = new LinkedHashMap<>();
            JSONArray labels = request.optJSONArray("labels");
            for (int i = 0; labels != null && i < labels.length(); i++) {
                JSONObject label = labels.getJSONObject(i);
                changes.put(label.optString("resourceId").trim(), label);
            }
            if (!apply(kind, changes, seen, request.optString("option"))) {
                return new JSONObject().put("tag", 153).put("status", "conflict")
                        .put("serSynVersion", kind.version).put("bookLabel", new JSONArray());
            }
            return new JSONObject().put("tag", 153).put("status", "ok")
                    .put("serSynVersion", kind.version).put("bookLabel", labels(kind, seen));
        }
    }

    /** Tag 152 (ManualBookmarkSync): the manual bookmarks, one per book, chapter and offset. */
    private static JSONObject manualBookmarks(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(152, "请先登录");
        }
        synchronized (account) {
            Kind kind = account.manualMarks;
            int seen = seen(request);
            JSONArray labels = request.optJSONArray("labels");
            for (int i = 0; labels != null && i < labels.length(); i++) {
                JSONObject label = labels.getJSONObject(i);
                String key = label.optString("resourceId") + "\n" + label.optString("chapterId") + "\n"
                        + label.optLong("chaptOffset");
                if ("del".equals(label.optString("action"))) {
                    if (kind.items.containsKey(key)) {
                        kind.put(key, null, true);
                    }
                } else {
                    kind.put(key, labelData(label), false);
                }
            }
            return new JSONObject().put("tag", 152).put("flag", 1)
                    .put("serSynVersion", kind.version).put("bookLabel", labels(kind, seen));
        }
    }

    /**
     * Tag 155 (NoteCloudSync): the notes, by the server's uuid. A new note (action add, no uuid)
     * gets one, told back in tempRel against the device's clientUUID.
     */
    private static JSONObject notes(JSONObject request) throws JSONException {
        Account account = account(request);
        if (account == null) {
            return Protocol.failure(155, "请先登录");
        }
        synchronized (account) {
            Kind kind = account.notes;
            int seen = seen(request);
            JSONArray tempRel = new JSONArray();
            Map<String, JSONObject> changes = new LinkedHashMap<>();
            JSONArray notes = request.optJSONArray("notes");
            for (int i = 0; notes != null && i < notes.length(); i++) {
                JSONObject note = new JSONObject(notes.getJSONObject(i).toString());
                String uuid = note.optString("uuid").trim();
                if (uuid.isEmpty()) {
                    if (!"add".equals(note.optString("action"))) {
                        continue;
                    }
                    uuid = UUID.randomUUID().toString();
                    tempRel.put(new JSONObject().put("uuid", uuid).put("clientUUID", note.optString("clientUUID")));
                }
                changes.put(uuid, note.put("uuid", uuid));
            }
            if (!apply(kind, changes, seen, request.optString("option"))) {
                return new JSONObject().put("tag", 155).put("status", "conflict")
                        .put("serSynVersion", kind.version).put("tempRel", new JSONArray())
                        .put("notes", new JSONArray());
            }
            JSONArray list = new JSONArray();
            for (Item item : changed(kind, seen)) {
                JSONObject note = item.data;
                list.put(new JSONObject().put("uuid", note.getString("uuid"))
                        .put("resourceId", note.optString("resourceId"))
                        .put("chapterId", note.optString("chapterId"))
                        .put("status", item.deleted ? "deleted" : "added")
                        .put("startOffset", note.optLong("startOffset"))
                        .put("endOffset", note.optLong("endOffset"))
                        .put("keyword", note.optString("keyword"))
                        .put("localCDate", note.optLong("localCDate"))
                        .put("comment", note.optString("comment"))
                        .put("decorator", new JSONObject()
                                .put("type", note.optJSONObject("decorator") == null ? ""
                                        : note.getJSONObject("decorator").optString("type"))
                                .put("color", note.optJSONObject("decorator") == null ? ""
                                        : note.getJSONObject("decorator").optString("color"))));
            }
            return new JSONObject().put("tag", 155).put("status", "ok").put("serSynVersion", kind.version)
                    .put("tempRel", tempRel).put("notes", list);
        }
    }

    // ---- helpers ----

    /**
     * Applies the device's changes (by key; action "del" deletes, anything else adds or replaces)
     * to kind. False, with nothing changed, when one meets a server change the device has not
     * seen and the option is neither toClient nor toServer; with toServer such changes are dropped.
     */
    private static boolean apply(Kind kind, Map<String, JSONObject> changes, int seen, String option) {
        boolean conflict = false;
        for (Map.Entry<String, JSONObject> change : changes.entrySet()) {
            conflict |= kind.changedAfter(change.getKey(), seen) && !holds(kind.items.get(change.getKey()), change.getValue());
        }
        if (conflict && !"toClient".equals(option) && !"toServer".equals(option)) {
            return false;
        }
        for (Map.Entry<String, JSONObject> change : changes.entrySet()) {
            String key = change.getKey();
            if (kind.changedAfter(key, seen) && "toServer".equals(option)) {
                continue;
            }
            if ("del".equals(change.getValue().optString("action"))) {
                if (kind.items.containsKey(key)) {
                    kind.put(key, null, true);
                }
            } else {
                kind.put(key, change.getValue(), false);
            }
        }
        return true;
    }

    /** True when the item already is what the change makes it (the same values, or both deleted). */
    private static boolean holds(Item item, JSONObject change) {
        boolean delete = "del".equals(change.optString("action"));
        if (item.deleted || delete) {
            return item.deleted == delete;
        }
        java.util.Iterator<String> keys = change.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("action") && !key.equals("clientUUID")
                    && !String.valueOf(change.opt(key)).equals(String.valueOf(item.data.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    /** True when both objects have the same keys with the same values (as text). */
    private static boolean same(JSONObject a, JSONObject b) {
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        java.util.Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!String.valueOf(a.opt(key)).equals(String.valueOf(b.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    /** The account of the request's user ("user"), or null for an unknown user. */
    private static Account account(JSONObject request) {
        Users.User user = Users.find(request.optString("user").trim());
        return user == null ? null : account(user);
    }

    private static Account account(Users.User user) {
        return ACCOUNTS.computeIfAbsent(user.uuid, uuid -> {
            Account account = new Account();
            try {
                JSONArray menus = load().getJSONArray("menus");
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject menu = menus.getJSONObject(i);
                    account.menus.put(String.valueOf(menu.getInt("id")), new JSONObject()
                            .put("id", menu.getInt("id")).put("name", menu.getString("name")), false);
                }
            } catch (JSONException e) {
                throw new IllegalStateException("stubs/data/sync.json: " + e.getMessage(), e);
            }
            return account;
        });
    }

    /** The request's cliSynVersion, -1 when it has none. */
    private static int seen(JSONObject request) {
        return number(request.opt("cliSynVersion"));
    }

    private static int number(Object value) {
        try {
            return value == null ? -1 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The items of kind changed after the version seen, oldest change first. */
    private static java.util.List<Item> changed(Kind kind, int seen) {
        java.util.List<Item> list = new java.util.ArrayList<>();
        for (Item item : kind.items.values()) {
            if (item.version > seen) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Integer.compare(a.version, b.version));
        return list;
    }

    private static JSONObject settingsReply(Account account, String status, String msg) throws JSONException {
        return new JSONObject().put("tag", 144).put("serSynVersion", account.settingsKind.version)
                .put("status", status).put("msg", msg)
                .put("setting", new JSONObject(account.settings.toString()));
    }

    private static JSONObject shelfReply(int tag, Account account, int seen) throws JSONException {
        JSONArray list = new JSONArray();
        for (Item item : changed(account.shelf, seen)) {
            list.put(new JSONObject(item.data.toString()).put("isdelete", item.deleted ? 1 : 0));
        }
        return new JSONObject().put("tag", tag).put("flag", 1)
                .put("serSynVersion", account.shelf.version).put("data", list);
    }

    /** A cloud shelf entry; title and cover from the catalogue when it has the book. */
    private static JSONObject shelfBook(Account account, String bookId, String title, int sortId, String origin)
            throws JSONException {
        JSONObject book = Catalogue.book(bookId);
        Item held = account.shelf.items.get(bookId);
        String name = book != null ? book.getString("bookName") : title == null ? bookId : title;
        return new JSONObject()
                .put("uuid", held != null ? held.data.getString("uuid") : UUID.randomUUID().toString())
                .put("origin", origin)
                .put("title", name)
                .put("url", String.format(BOOK_URL, bookId))
                .put("resourceId", bookId)
                .put("pic", book != null ? Catalogue.COVER_URL_PREFIX + bookId + ".jpg" : "")
                .put("sortId", sortId)
                .put("cDate", System.currentTimeMillis());
    }

    /** The label fields a bookmark keeps. */
    private static JSONObject labelData(JSONObject label) throws JSONException {
        return new JSONObject().put("resourceId", label.optString("resourceId"))
                .put("keyword", label.optString("keyword"))
                .put("chapterId", label.optString("chapterId"))
                .put("chaptOffset", label.optLong("chaptOffset"))
                .put("localCDate", label.optLong("localCDate"));
    }

    private static JSONObject label(Item item) throws JSONException {
        return labelData(item.data).put("status", item.deleted ? "deleted" : "added");
    }

    private static JSONArray labels(Kind kind, int seen) throws JSONException {
        JSONArray list = new JSONArray();
        for (Item item : changed(kind, seen)) {
            list.put(label(item));
        }
        return list;
    }

    private static synchronized JSONObject load() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(
                        StandInServer.dataDir().resolve("sync.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException e) {
                throw new IllegalStateException("stubs/data/sync.json: " + e.getMessage(), e);
            }
        }
        return data;
    }
}
