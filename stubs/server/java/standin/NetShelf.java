/*
 * Stand-in for the app's outside servers: the network shelf: uploaded, recommended and shared
 * files, and the PDF plug-in download.
 *
 * Every user (kept by the user's uuid, so a reset starts afresh) starts with the files of
 * stubs/data/netshelf.json. Tags (a request names its user in "user"):
 *   56 uploads, 110 recommended, 109 shared, 141 shared and recommended: pageIndex/pageNum pages
 *      of {"list":[{id,name,ext,url,desc,cdate,fromType mail|commend|share,size}]}
 *   55 delete: dedeUuid ["id",...] → {flag,tag,msg}
 *   9 file info: uuid → {flag,msg,info}
 *   121 friends: mobiles [...] → {flag,msg,notNetSpaceUser[...]}, the numbers of the server's
 *       users (the friends who have a network shelf to share with)
 *   115 share: shareTo [...], content, fileId → {flag,msg}; the friends who are users get the
 *       file in their shared list
 * Routes: GET /netshelf/<id>/<name> gives a file's bytes (a "Range: bytes=N-" request the rest,
 * 206); /files/libmupdf.zip gives the PDF plug-in, a zip holding a placeholder libmupdf.so.
 * Tests may hold file downloads halfway (holdDownloads) and stop serving the plug-in.
 * Used by the tests and the run command through StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class NetShelf {

    /** Where the files are served (the app GETs a file's url, its name url-encoded). */
    static final String FILE_URL_PREFIX = "http://server.example/netshelf/";

    private static final String[] LISTS = { "uploads", "recommended", "shared" };
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static JSONObject data;
    /** uuid of a user → list name → that user's files. */
    private static final Map<String, Map<String, List<JSONObject>>> SHELVES = new ConcurrentHashMap<>();

    private static final Map<String, byte[]> BYTES = new ConcurrentHashMap<>();

    private static volatile boolean hold;
    private static volatile boolean libraryServed = true;
    private static volatile boolean libraryCutOff;

    private NetShelf() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
        Protocol.add("56", request -> list(request, 56, "uploads"));
        Protocol.add("110", request -> list(request, 110, "recommended"));
        Protocol.add("109", request -> list(request, 109, "shared"));
        Protocol.add("141", request -> list(request, 141, "shared", "recommended"));
        Protocol.add("55", NetShelf::delete);
        Protocol.add("9", NetShelf::info);
        Protocol.add("121", NetShelf::friends);
        Protocol.add("115", NetShelf::share);
        StandInServer.addRoute("/netshelf/", NetShelf::sendFile);
        StandInServer.addRoute("/files/libmupdf.zip", NetShelf::sendPdfLibrary);
    }

    /** Tests: while on, a file download stops halfway until it is turned off again. */
    public static void holdDownloads(boolean on) {
        hold = on;
    }

    /** Tests: the network shelf needs an activated account (tag 32, answered by Accounts). */
    public static void setActivated(String userId, boolean activated) {
        Users.find(userId).activated = activated;
    }

    /** Tests: off answers the PDF plug-in download with 404. */
    public static void setPdfLibraryServed(boolean served) {
        libraryServed = served;
    }

    /** Tests: on serves the plug-in's zip cut off inside its file, as a whole reply. */
    public static void setPdfLibraryCutOff(boolean cutOff) {
        libraryCutOff = cutOff;
    }

    // ---- tags ----

    private static Object list(JSONObject request, int tag, String... lists) throws JSONException {
        Map<String, List<JSONObject>> shelf = shelf(request);
        if (shelf == null) {
            return Protocol.failure(tag, "没有这个用户");
        }
        List<JSONObject> files = new ArrayList<>();
        for (String name : lists) {
            files.addAll(shelf.get(name));
        }
        int pageNum = Math.max(1, request.optInt("pageNum", 10));
        int from = Math.max(0, request.optInt("pageIndex", 0)) * pageNum;
        JSONArray page = new JSONArray();
        for (int i = from; i < files.size() && i < from + pageNum; i++) {
            page.put(entry(files.get(i)));
        }
        return new JSONObject().put("tag", tag).put("flag", "1").put("list", page);
    }

    private static Object delete(JSONObject request) throws JSONException {
        Map<String, List<JSONObject>> shelf = shelf(request);
        JSONArray ids = request.optJSONArray("dedeUuid");
        int removed = 0;
        if (shelf != null && ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i);
                for (List<JSONObject> files : shelf.values()) {
                    removed += files.removeIf(file -> file.optString("id").equals(id)) ? 1 : 0;
                }
            }
        }
        return removed > 0
                ? new JSONObject().put("tag", 55).put("flag", 1).put("msg", "删除成功")
                : new JSONObject().put("tag", 55).put("flag", 0).put("msg", "删除失败，文件不存在");
    }

    private static Object info(JSONObject request) throws JSONException {
        JSONObject file = find(shelf(request), request.optString("uuid").trim());
        if (file == null) {
            return new JSONObject().put("tag", 9).put("flag", 0).put("msg", "文件不存在").put("info", "");
        }
        String info = "文件名：" + file.getString("name")
                + "\n大小：" + bytes(file).length + "字节"
                + "\n上传时间：" + file.optString("cdate")
                + "\n来源：" + file.optString("desc");
        return new JSONObject().put("tag", 9).put("flag", 1).put("msg", "获取成功").put("info", info);
    }

    private static Object friends(JSONObject request) throws JSONException {
        if (shelf(request) == null) {
            return Protocol.failure(121, "没有这个用户");
        }
        JSONArray users = new JSONArray();
        JSONArray mobiles = request.optJSONArray("mobiles");
        for (int i = 0; mobiles != null && i < mobiles.length(); i++) {
            if (userByPhone(mobiles.optString(i)) != null) {
                users.put(mobiles.optString(i));
            }
        }
        return new JSONObject().put("tag", 121).put("flag", 1)
                .put("msg", users.length() > 0 ? "获取成功" : "您的好友还没有使用网络书架")
                .put("notNetSpaceUser", users);
    }

    private static Object share(JSONObject request) throws JSONException {
        JSONObject file = find(shelf(request), request.optString("fileId").trim());
        if (file == null) {
            return new JSONObject().put("tag", 115).put("flag", 0).put("msg", "分享失败，文件不存在");
        }
        JSONArray to = request.optJSONArray("shareTo");
        int shared = 0;
        for (int i = 0; to != null && i < to.length(); i++) {
            Users.User friend = userByPhone(to.optString(i));
            if (friend != null) {
                List<JSONObject> theirs = shelf(friend).get("shared");
                if (find(shelf(friend), file.optString("id")) == null) {
                    theirs.add(0, new JSONObject(file.toString()).put("fromType", "share"));
                }
                shared++;
            }
        }
        return shared > 0
                ? new JSONObject().put("tag", 115).put("flag", 1).put("msg", "已分享给" + shared + "位好友")
                : new JSONObject().put("tag", 115).put("flag", 0).put("msg", "分享失败，好友还没有使用网络书架");
    }

    // ---- routes ----

    /** GET /netshelf/<id>/<name>: the file's bytes; "Range: bytes=N-" gives the rest from N (206). */
    private static void sendFile(HttpExchange exchange) throws Exception {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JSONObject file = parts.length >= 3 ? byId(parts[2]) : null;
        if (file == null || !exchange.getRequestMethod().equals("GET")) {
            StandInServer.sendText(exchange, 404, "not found");
            return;
        }
        byte[] body = bytes(file);
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.find()) {
            from = Math.min(body.length, Integer.parseInt(m.group(1)));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = from + (body.length - from) / 2;
            // the app reports a download's progress at most once a second: a held download's
            // last byte before the half comes 2 s after the others, so that a report follows it
            int paced = hold && half > from ? half - 1 : half;
            out.write(body, from, paced - from);
            out.flush();
            if (paced < half) {
                Thread.sleep(2000);
                out.write(body, paced, 1);
                out.flush();
            }
            long end = System.currentTimeMillis() + 20000;
            while (hold && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            out.write(body, half, body.length - half);
        }
    }

    /** The PDF plug-in (downloadPdfLib posts data={}): a zip holding libmupdf.so. */
    private static void sendPdfLibrary(HttpExchange exchange) throws IOException {
        if (!libraryServed) {
            StandInServer.sendText(exchange, 404, "not found");
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("libmupdf.so"));
            out.write("placeholder for the MuPDF native library: the stand-in core (stubs/java) needs none\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        byte[] bytes = zip.toByteArray();
        // the entry's header is 41 bytes: a cut at 50 leaves the file's data unfinished
        StandInServer.send(exchange, 200, libraryCutOff ? java.util.Arrays.copyOf(bytes, 50) : bytes);
    }

    // ---- data ----

    /** The request's user's files, made from the data on first use; null for an unknown user. */
    private static Map<String, List<JSONObject>> shelf(JSONObject request) {
        Users.User user = Users.find(request.optString("user").trim());
        return user == null ? null : shelf(user);
    }

    private static Map<String, List<JSONObject>> shelf(Users.User user) {
        return SHELVES.computeIfAbsent(user.uuid, NetShelf::newShelf);
    }

    private static Map<String, List<JSONObject>> newShelf(String uuid) {
        try {
            Map<String, List<JSONObject>> shelf = new LinkedHashMap<>();
            for (String name : LISTS) {
                List<JSONObject> files = new java.util.concurrent.CopyOnWriteArrayList<>();
                JSONArray array = load().getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject file = array.getJSONObject(i);
                    file.put("fromType", name.equals("uploads") ? "mail" : name.equals("shared") ? "share" : "commend");
                    files.add(file);
                }
                shelf.put(name, files);
            }
            return shelf;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(Map<String, List<JSONObject>> shelf, String id) {
        if (shelf != null) {
            for (List<JSONObject> files : shelf.values()) {
                for (JSONObject file : files) {
                    if (file.optString("id").equals(id)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject byId(String id) throws JSONException {
        for (String name : LISTS) {
            JSONArray array = load().getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).optString("id").equals(id)) {
                    return array.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static Users.User userByPhone(String mobile) {
        String number = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        for (Users.User user : Users.all()) {
            if (!number.isEmpty() && number.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** A list entry as ServerApi.parseResourceList reads it. */
    private static JSONObject entry(JSONObject file) throws JSONException {
        String name = file.getString("name");
        int dot = name.lastIndexOf('.');
        return new JSONObject()
                .put("id", file.getString("id"))
                .put("name", name)
                .put("ext", dot >= 0 ? name.substring(dot + 1) : "")
                .put("url", FILE_URL_PREFIX + file.getString("id") + "/" + name)
                .put("desc", file.optString("desc"))
                .put("cdate", file.optString("cdate"))
                .put("fromType", file.optString("fromType"))
                .put("size", String.valueOf(bytes(file).length));
    }

    /** A file's bytes: its text (UTF-8), a PDF of its pages, or a JPEG picture; made once. */
    private static byte[] bytes(JSONObject file) {
        return BYTES.computeIfAbsent(file.optString("id"), id -> make(file));
    }

    private static byte[] make(JSONObject file) {
        try {
            return makeBytes(file);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] makeBytes(JSONObject file) throws IOException, JSONException {
        if (file.has("pages")) {
            return pdf(file.getJSONArray("pages"));
        }
        if (file.has("image")) {
            JSONArray size = file.getJSONArray("image");
            BufferedImage image = new BufferedImage(size.getInt(0), size.getInt(1), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x4A7BB7));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        }
        return file.optString("text").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] pdf(JSONArray pages) throws IOException, JSONException {
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int i = 0; i < pages.length(); i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(font, 14);
                    text.newLineAtOffset(30, PDRectangle.A6.getHeight() - 60);
                    text.showText(pages.getString(i));
                    text.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static synchronized JSONObject load() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(StandInServer.dataDir().resolve("netshelf.json")),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }
}
