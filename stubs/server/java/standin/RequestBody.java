/*
 * Stand-in for the app's outside servers (the *.example hosts): reads the body of a main-protocol
 * request. Used by the tests and the run command through StandInServer.
 *
 * The app's NetRequestQueue posts "data=<JSON>" followed by "&data1=<JSON>"... with nothing
 * url-encoded, so the JSON may hold '&' and '='. HttpTask.registerDevice posts the bare
 * "k=v&k=v" pairs that ServerApi builds. Both forms, and their url-encoded variants, are read.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

final class RequestBody {

    private static final Pattern PERCENT_ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

    private RequestBody() {
    }

    /** The first request record of the body, or null when the body holds none. */
    /** Every record of a body "data=<JSON>&data1=<JSON>...", in order; one record otherwise. */
    static java.util.List<JSONObject> records(String body) {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        String text = body.trim();
        if (text.startsWith("data=") && text.substring(5).trim().startsWith("{")) {
            JSONTokener tokener = new JSONTokener(text.substring(5).trim());
            try {
                while (true) {
                    Object value = tokener.nextValue();
                    if (!(value instanceof JSONObject)) {
                        break;
                    }
                    list.add((JSONObject) value);
                    // skip "&dataN=" before the next record
                    char c = tokener.nextClean();
                    while (c != 0 && c != '{') {
                        c = tokener.next();
                    }
                    if (c == 0) {
                        break;
                    }
                    tokener.back();
                }
            } catch (JSONException e) {
                // the records read so far stand
            }
            return list;
        }
        JSONObject one = firstRecord(body);
        if (one != null) {
            list.add(one);
        }
        return list;
    }

    static JSONObject firstRecord(String body) {
        String text = body.trim();
        if (text.startsWith("data=")) {
            String value = text.substring("data=".length()).trim();
            if (!value.startsWith("{")) {
                // url-encoded: the record ends at the first '&'
                int amp = value.indexOf('&');
                value = decode(amp >= 0 ? value.substring(0, amp) : value, true);
            }
            return readObject(value);
        }
        if (text.startsWith("{")) {
            return readObject(text);
        }
        return text.contains("=") ? readPairs(text) : null;
    }

    /** Reads one JSON object from the start of text; whatever follows it is ignored. */
    private static JSONObject readObject(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads "k=v&k=v" pairs the way NetRequestQueue turns them into JSON: a value that parses as
     * a JSON array or object is kept as one, anything else as a string.
     */
    private static JSONObject readPairs(String text) {
        JSONObject record = new JSONObject();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length != 2 || kv[0].isEmpty()) {
                continue;
            }
            String key = decode(kv[0], false);
            String value = decode(kv[1], false);
            try {
                record.put(key, jsonValue(value));
            } catch (JSONException e) {
                // a key org.json refuses is skipped
            }
        }
        return record;
    }

    private static Object jsonValue(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("[") || trimmed.startsWith("{")) {
            try {
                return new JSONTokener(trimmed).nextValue();
            } catch (JSONException e) {
                // not JSON after all
            }
        }
        return value;
    }

    /**
     * URL-decodes text. Unless forced, only text that holds a %XX escape is decoded, since the
     * app's own bodies are not encoded and may hold '+' or '%' as plain characters.
     */
    private static String decode(String text, boolean force) {
        if (!force && !PERCENT_ESCAPE.matcher(text).find()) {
            return text;
        }
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
