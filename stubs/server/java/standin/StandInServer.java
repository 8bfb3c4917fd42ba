/*
 * Stand-in for the app's outside servers (the *.example hosts that the code names, listed in
 * stubs/hosts). Used by the tests and by the run command; it is not part of the app.
 *
 * One small HTTP server on 127.0.0.1 serves every such host:
 *   POST /mobile/singlebook/android/3.1   the app's main protocol (see Protocol)
 *   GET  /covers/<file>                   a file from stubs/data/covers/, when it exists
 * Anything else, or a host that stubs/hosts does not name, gets 404.
 *
 * Settings (system properties): standin.data (default stubs/data) and standin.hosts (default
 * the jdk.net.hosts.file setting, else stubs/hosts).
 *
 * State is kept per class loader: a Robolectric sandbox loads its own copy of this package, so
 * the sandbox that starts the server is the one whose settings (setRegistrationOpen) it sees.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The path of the app's main protocol, the same on every host. */
    public static final String PROTOCOL_PATH = "/mobile/singlebook/android/3.1";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Set<String> hosts;

    private StandInServer() {
    }

    /** Runs the server in the foreground: {@code java standin.StandInServer [port]} (default 80). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer running = start(port);
        System.out.println("stand-in server on 127.0.0.1:" + running.getAddress().getPort());
        Thread.currentThread().join();
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port) and returns it. When it already
     * runs on that port, returns the running one.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) {
            if (port == 0 || server.getAddress().getPort() == port) {
                return server;
            }
            stop();
        }
        InetAddress loopback = InetAddress.getByName(listenAddress());
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (BindException e) {
            throw new BindException("stand-in server: port " + port + " on 127.0.0.1 is taken ("
                    + e.getMessage() + ")");
        }
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.createContext("/", StandInServer::handle);
        created.start();
        server = created;
        return server;
    }

    /** Stops the server, if it runs. Registered users and settings are kept; see {@link #reset()}. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** The port the server listens on, or -1 when it is stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Opens or closes registration (tag 8). When closed, every registration is refused. */
    public static void setRegistrationOpen(boolean open) {
        Users.setRegistrationOpen(open);
    }

    /** Forgets every registered user and opens registration again. */
    /** A closed push server answers every request with flag 0. */
    public static void setPushOpen(boolean open) {
        Push.open = open;
    }

    /** Whether the shelf's advert (tag 104) is offered; it is unless a test turns it off. */
    public static void setShelfAdvertOffered(boolean offered) {
        Shelf.advertOffered = offered;
    }

    public static void reset() {
        Users.reset();
        Shelf.reset();
        Accounts.reset();
        Push.reset();
        Billing.reset();
        Downloads.reset();
        BookCity.reset();
        Web.reset();
    }

    /** The folder of the data files (books.json, covers/). */
    static Path dataDir() {
        return Path.of(System.getProperty("standin.data", "stubs/data"));
    }

    /** A handler for the paths under a prefix (the servers that don't speak the main protocol). */
    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static final java.util.Map<String, Route> ROUTES = new java.util.LinkedHashMap<String, Route>();

    static synchronized void addRoute(String pathPrefix, Route route) {
        ROUTES.put(pathPrefix, route);
    }

    private static synchronized Route route(String path) {
        Protocol.load();
        for (java.util.Map.Entry<String, Route> entry : ROUTES.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!servesHost(requestHost(exchange))) {
                sendText(exchange, 404, "not found");
            } else if (path.equals(PROTOCOL_PATH)) {
                if (method.equals("POST")) {
                    answerProtocol(exchange);
                } else {
                    sendText(exchange, 405, "POST only");
                }
            } else if (route(path) != null) {
                route(path).handle(exchange);
            } else if (path.startsWith("/covers/") && method.equals("GET")) {
                sendFile(exchange, "covers", path.substring("/covers/".length()));
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + exchange.getRequestURI() + ": " + e);
            try {
                sendText(exchange, 500, "server error");
            } catch (IOException | IllegalStateException alreadyAnswered) {
                // the reply had started; closing the exchange ends it
            }
        } finally {
            exchange.close();
        }
    }

    private static void answerProtocol(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<org.json.JSONObject> requests = RequestBody.records(body);
        if (requests.isEmpty()) {
            sendText(exchange, 400, "no data record in the body");
            return;
        }
        // several records get their answers one after the other ("}{"), as the app splits them
        StringBuilder replies = new StringBuilder();
        for (org.json.JSONObject request : requests) {
            Object reply = Protocol.answer(request);
            if (reply instanceof Reply) {
                ((Reply) reply).send(exchange);
                return;
            }
            replies.append(reply);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, replies.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET of a file of the data folder's sub-folder (a plain name, no path), or 404. */
    static void sendFile(HttpExchange exchange, String folder, String name) throws IOException {
        Path file = dataDir().resolve(folder).resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            sendText(exchange, 404, "not found");
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        send(exchange, 200, Files.readAllBytes(file));
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- hosts ----

    /** The host the request is for: X-Online-Host (the app's proxy mode) or Host, without port. */
    private static String requestHost(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
        if (host == null || host.isBlank()) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host == null) {
            return "";
        }
        host = host.trim().toLowerCase(Locale.ROOT);
        int colon = host.lastIndexOf(':');
        return colon > 0 && !host.endsWith("]") ? host.substring(0, colon) : host;
    }

    /** The loopback address the hosts file maps the hosts to (its first entry), 127.0.0.1 by default. */
    private static String listenAddress() {
        String file = System.getProperty("standin.hosts", System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        try {
            for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
                String word = line.replaceAll("#.*", "").trim().split("\\s+")[0];
                if (word.startsWith("127.")) {
                    return word;
                }
            }
        } catch (IOException e) {
            // no hosts file: the default
        }
        return "127.0.0.1";
    }

    /** True for the hosts that the hosts file names, and for 127.0.0.1 itself. */
    private static boolean servesHost(String host) {
        Set<String> known = knownHosts();
        return known.isEmpty() || known.contains(host) || host.startsWith("127.");
    }

    /** The names in the hosts file; empty (serve every host) when there is no such file. */
    private static synchronized Set<String> knownHosts() {
        if (hosts == null) {
            Set<String> names = new HashSet<>();
            String file = System.getProperty("standin.hosts",
                    System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
            try {
                List<String> lines = Files.readAllLines(Path.of(file), StandardCharsets.UTF_8);
                for (String line : lines) {
                    int hash = line.indexOf('#');
                    String[] words = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
                    for (int i = 1; i < words.length; i++) {
                        names.add(words[i].toLowerCase(Locale.ROOT));
                    }
                }
            } catch (IOException e) {
                names.clear();
            }
            hosts = names;
        }
        return hosts;
    }
}
