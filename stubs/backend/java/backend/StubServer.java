// Stand-in for the app's backend (the service and door-to-door hosts): a small working HTTP server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final Path uploads = Files.createTempDirectory("stub-uploads");
    final Path seedDir = Path.of(System.getProperty("stub.seed", "stubs/backend"));
    public final Store store;

    @FunctionalInterface
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(seedDir, url());
        on("GET", "/uploads/*", r -> file(uploads, r.rest()));
        on("GET", "/media/*", r -> file(seedDir.resolve("media"), r.rest()));
        on("GET", "/sop/*", r -> file(seedDir.resolve("media/sop"), r.rest())); // the service guide's category images
        StartRoutes.register(this);
        UserRoutes.register(this);
        ComplaintRoutes.register(this);
        OdishaRoutes.register(this);
        EventRoutes.register(this);
        MeterRoutes.register(this);
        RequestRoutes.register(this);
        InfoRoutes.register(this);
        BarcodeRoutes.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub backend at " + s.url());
    }

    private static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** Serves the route with the handler; returns the handler it had before, if any. */
    public Handler on(String method, String path, Handler h) {
        return routes.put(method.toUpperCase() + " " + norm(path).toLowerCase(), h);
    }

    private static Reply file(Path dir, String name) throws IOException {
        Path p = dir.resolve(name).normalize();
        if (!p.startsWith(dir) || !Files.isRegularFile(p)) return null;
        String type = Files.probeContentType(p);
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = norm(ex.getRequestURI().getPath());
        String key = ex.getRequestMethod().toUpperCase() + " " + path.toLowerCase();
        Handler h = routes.get(key);
        String rest = "";
        for (int i = key.lastIndexOf('/'); h == null && i > key.indexOf(' '); i = key.lastIndexOf('/', i - 1)) {
            h = routes.get(key.substring(0, i) + "/*");
            rest = path.substring(i - key.indexOf(' ') - 1 + 1);
        }
        Reply reply;
        try {
            Object out;
            if (h == null) out = null;
            else synchronized (store) { out = h.handle(new Req(ex, this, path, rest)); }
            reply = reply(out);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static Reply reply(Object out) {
        if (out == null) return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        if (out instanceof Reply) return (Reply) out;
        if (out instanceof byte[]) return new Reply(200, "application/octet-stream", (byte[]) out);
        if (out instanceof String && ((String) out).startsWith("\"")) return Reply.json((String) out); // already str()
        return Reply.json(GSON.toJson(out));
    }

    /** A Call<String> answer: the payload's JSON as one JSON string literal (a String payload is quoted once). */
    public static String str(Object payload) {
        return GSON.toJson(payload instanceof String ? payload : GSON.toJson(payload));
    }

    /** The app's NetworkResponse envelope. */
    public static Map<String, Object> envelope(boolean ok, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("isSuccessful", ok);
        m.put("message", message == null ? "" : message);
        m.put("dataObject", data);
        m.put("flag", ok);
        return m;
    }
}
