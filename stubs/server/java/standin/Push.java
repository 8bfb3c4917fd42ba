/*
 * Stand-in for the push server (ps.pushhost.example) and its update host (www.pushhost.example):
 * device registration, app authorisation and polls, answered from stubs/data/push.json. Each
 * registered device gets each message and each further action of the data once; an "update"
 * action names the update package when the data offers a version newer than the poll's
 * clientVersion. Sending "reregist" forgets the device's token, so it registers under a new one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Push {
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    /** By device: "m" + index of each message and "a" + index of each further action sent. */
    private static final Map<String, Set<String>> DELIVERED = new ConcurrentHashMap<String, Set<String>>();
    static volatile boolean open = true;

    private Push() {
    }

    static void register() {
        StandInServer.addRoute("/push/webServer/", Push::handle);
        StandInServer.addRoute("/update/", Push::sendPackage);
    }

    static void reset() {
        TOKENS.clear();
        DELIVERED.clear();
        open = true;
    }

    private static void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = Billing.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply;
        if (!open) {
            reply = new JSONObject().put("flag", 0);
        } else if (path.endsWith("/pushServiceReg")) {
            String device = form.getOrDefault("deviceid", "") + "/" + form.getOrDefault("simid", "");
            String token = TOKENS.computeIfAbsent(device, d -> UUID.randomUUID().toString().replace("-", ""));
            reply = new JSONObject().put("flag", 1).put("device_token", token);
        } else if (path.endsWith("/pushAppAuth")) {
            reply = new JSONObject().put("flag", TOKENS.containsValue(form.getOrDefault("device_token", "")) ? 1 : 2);
        } else if (path.endsWith("/pushService")) {
            reply = poll(form);
        } else {
            StandInServer.sendText(exchange, 404, "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A known device gets the messages it hasn't had yet; an unknown token is told to register again. */
    private static JSONObject poll(Map<String, String> form) throws Exception {
        String token = form.getOrDefault("device_token", "");
        if (!TOKENS.containsValue(token)) {
            return new JSONObject().put("flag", 2).put("interval_second", 60);
        }
        String device = null;
        for (Map.Entry<String, String> entry : TOKENS.entrySet()) {
            device = entry.getValue().equals(token) ? entry.getKey() : device;
        }
        JSONObject data = data();
        JSONArray all = data.getJSONArray("messages");
        JSONArray list = new JSONArray();
        Set<String> delivered = DELIVERED.computeIfAbsent(device, d -> new HashSet<String>());
        for (int i = 0; i < all.length(); i++) {
            if (delivered.add("m" + i)) {
                list.put(all.getJSONObject(i));
            }
        }
        JSONArray actions = new JSONArray();
        JSONArray further = data.optJSONArray("actions");
        for (int i = 0; further != null && i < further.length(); i++) {
            if (delivered.add("a" + i)) {
                actions.put(further.getJSONObject(i));
                if ("reregist".equals(further.getJSONObject(i).optString("act"))) {
                    TOKENS.remove(device);
                }
            }
        }
        JSONObject update = data.optJSONObject("update");
        if (update != null && newer(update.getString("version"), form.getOrDefault("clientVersion", ""))) {
            actions.put(new JSONObject().put("act", "update").put("url", update.getString("url")));
        }
        return new JSONObject().put("flag", 1).put("interval_second", data.getInt("interval_second"))
                .put("push_ctrl", "always").put("list", list).put("actions", actions);
    }

    private static void sendPackage(HttpExchange exchange) throws Exception {
        StandInServer.sendFile(exchange, "", exchange.getRequestURI().getPath().substring("/update/".length()));
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(Files.readString(StandInServer.dataDir().resolve("push.json")));
    }

    /** True when version a ("1.2.3") is above version b; an empty b counts as older. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
