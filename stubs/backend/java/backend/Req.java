// Stand-in for the app's backend: one incoming request as the route handlers see it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Req {
    private final HttpExchange ex;
    private final StubServer server;
    private final String path;
    final String rest;
    private final List<String[]> query = new ArrayList<>();
    private byte[] body;

    Req(HttpExchange ex, StubServer server, String path, String rest) {
        this.ex = ex;
        this.server = server;
        this.path = path;
        this.rest = rest;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            query.add(new String[] {decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1))});
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public String method() { return ex.getRequestMethod().toUpperCase(); }

    public String path() { return path; }

    public String q(String name) {
        List<String> all = qs(name);
        return all.isEmpty() ? null : all.get(0);
    }

    public List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        for (String[] p : query) if (p[0].equalsIgnoreCase(name)) out.add(p[1]);
        return out;
    }

    public String rest() { return rest; }

    private byte[] bytes() throws IOException {
        if (body == null) body = ex.getRequestBody().readAllBytes();
        return body;
    }

    public String text() throws IOException { return new String(bytes(), StandardCharsets.UTF_8); }

    public JsonElement jsonElement() throws IOException {
        String t = text();
        return t.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(t);
    }

    public JsonObject json() throws IOException {
        JsonElement e = jsonElement();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Saves the file part of a multipart body in the uploads directory and returns the url it is served at. */
    public String savedFileUrl() throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] b = bytes();
        String all = new String(b, StandardCharsets.ISO_8859_1);
        String delim = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int head = all.indexOf("filename=\"");
        String file = all.substring(head + 10, all.indexOf('"', head + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
        int start = all.indexOf("\r\n\r\n", head) + 4;
        int end = all.indexOf("\r\n" + delim, start);
        String name = server.store.nextId("upload") + "_" + file;
        Files.write(server.uploads.resolve(name), java.util.Arrays.copyOfRange(b, start, end));
        return baseUrl() + "uploads/" + name;
    }

    public String baseUrl() { return server.url(); }
}
