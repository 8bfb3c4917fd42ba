/*
 * Stand-in for the app's outside servers: the bookshelf's requests (shujia, the shelf tab of the
 * main screen), answered from stubs/data/shelf.json and the catalogue:
 *   tag 72   which shelf books have new chapters (ShelfMessageHandler case 0)
 *   tag 114  the network shelf's notice counts (ServerApi.parseCountResult)
 *   tag 104  the shelf's advert (AdMessageHandler case 2), whose image GET /ads/<file> serves
 * Used by the tests and the run command through StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Shelf {

    /** Where the advert images are served (the route below). */
    static final String ADVERT_URL_PREFIX = "http://server.example/ads/";

    /** Whether the server offers its advert; only a test's own call turns it off. */
    static volatile boolean advertOffered = true;

    private static JSONObject data;

    private Shelf() {
    }

    static void register() {
        Protocol.add("72", Shelf::bookUpdates);
        Protocol.add("114", Shelf::noticeCounts);
        Protocol.add("104", Shelf::advert);
        StandInServer.addRoute("/ads/", Shelf::sendAdvertImage);
    }

    static void reset() {
        advertOffered = true;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(Files.readString(StandInServer.dataDir().resolve("shelf.json"), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException e) {
                throw new IllegalStateException("stubs/data/shelf.json: " + e.getMessage(), e);
            }
        }
        return data;
    }

    /**
     * Tag 72, queryData=[{"bookId"}] (ServerApi.buildBookQueryRequest): for each catalogue book
     * asked about, updateNum is the number of chapters the data lists as published since; books
     * the catalogue doesn't know are left out.
     */
    private static JSONObject bookUpdates(JSONObject request) throws JSONException {
        Object query = request.opt("queryData");
        JSONArray asked = query instanceof JSONArray ? (JSONArray) query
                : new JSONArray(query == null || String.valueOf(query).isBlank() ? "[]" : String.valueOf(query));
        JSONObject updates = data().optJSONObject("updates");
        JSONArray result = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String bookId = asked.getJSONObject(i).optString("bookId").trim();
            if (Catalogue.book(bookId) == null) {
                continue;
            }
            JSONArray chapters = updates == null ? null : updates.optJSONArray(bookId);
            result.put(new JSONObject().put("bookId", bookId)
                    .put("updateNum", String.valueOf(chapters == null ? 0 : chapters.length())));
        }
        return new JSONObject().put("tag", 72).put("flag", "1").put("result", result);
    }

    /**
     * Tag 114 (ServerApi.buildSimpleRequest): the notices of the data counted by kind; number
     * counts new files, num_recomment recommendations, num_share shares, num_mention mentions.
     */
    private static JSONObject noticeCounts(JSONObject request) throws JSONException {
        int files = 0, recommendations = 0, shares = 0, mentions = 0;
        JSONArray notices = data().optJSONArray("notices");
        for (int i = 0; notices != null && i < notices.length(); i++) {
            switch (notices.getJSONObject(i).optString("kind")) {
                case "file": files++; break;
                case "recommend": recommendations++; break;
                case "share": shares++; break;
                case "mention": mentions++; break;
                default: break;
            }
        }
        return new JSONObject().put("tag", 114).put("flag", 1).put("msg", "")
                .put("number", files).put("num_recomment", recommendations)
                .put("num_share", shares).put("num_mention", mentions);
    }

    /**
     * Tag 104, req=["advImg"] (ServerApi.buildAdvertRequest): {"advImg":[{"src","href"}]} with the
     * data's advert, or an empty list when none is offered.
     */
    private static JSONObject advert(JSONObject request) throws JSONException {
        JSONArray images = new JSONArray();
        JSONObject advert = data().optJSONObject("advert");
        if (advertOffered && advert != null) {
            images.put(new JSONObject().put("src", ADVERT_URL_PREFIX + advert.getString("image"))
                    .put("href", advert.getString("href")));
        }
        return new JSONObject().put("tag", 104).put("flag", "1").put("advImg", images);
    }

    /** GET /ads/<file>: an image of stubs/data/ads/. */
    private static void sendAdvertImage(HttpExchange exchange) throws IOException {
        StandInServer.sendFile(exchange, "ads", exchange.getRequestURI().getPath().substring("/ads/".length()));
    }
}
