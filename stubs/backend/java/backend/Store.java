// Stand-in for the app's backend: its in-memory database, loaded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final JsonObject root = new JsonObject();
    private final Map<String, Long> ids = new HashMap<>();

    /** Loads the directory's seed.json; "$BASE/" in it becomes the server's url. */
    Store(Path dir, String baseUrl) throws IOException {
        String text = Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8).replace("$BASE/", baseUrl);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
            root.add(e.getKey(), e.getValue());
    }

    public synchronized JsonArray table(String name) {
        if (!(root.get(name) instanceof JsonArray)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public synchronized JsonObject obj(String name) {
        if (!(root.get(name) instanceof JsonObject)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    public synchronized long nextId(String name) {
        return ids.merge(name, 1000L, (a, b) -> a + 1);
    }

    /** Rows whose fields equal the given name/value pairs, ignoring case; a null value, or a row without
     *  that field, matches anything, and an array field matches when it holds the value. */
    static List<JsonObject> where(JsonArray t, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        rows: for (JsonElement e : t) {
            JsonObject o = e.getAsJsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                JsonElement f = o.get(kv[i]);
                if (kv[i + 1] == null || f == null || f.isJsonNull()) continue;
                boolean hit = false;
                for (JsonElement v : f.isJsonArray() ? f.getAsJsonArray() : List.of(f))
                    hit |= v.getAsString().equalsIgnoreCase(kv[i + 1].trim());
                if (!hit) continue rows;
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject first(JsonArray t, String... kv) {
        List<JsonObject> l = where(t, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A member as text, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
