/*
 * Stand-in for the app's outside servers: a reply that is not plain JSON (file bytes, or JSON
 * with the protocol's IYD-Response-* headers).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    Reply(byte[] body) {
        this.body = body;
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    void send(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        StandInServer.send(exchange, 200, body);
    }
}
