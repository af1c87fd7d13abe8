// Stand-in for the app's backend: events, best practices, likes/comments, audio broadcasts and rating prompt counters.
package backend;

import static backend.StartRoutes.API;
import static backend.Store.first;
import static backend.Store.s;
import static backend.Store.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class EventRoutes {
    static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("dd-MMM-yy HH:mm", Locale.ENGLISH);
    static final String[] JSR_KEYS = {"ID", "INFO_NAME", "CAT_DESC", "INFO_TITLE", "INFO_LOCATION", "INFO_AREA", "START_DATE",
        "END_DATE", "INFO_DESC", "INFO_BANNER_PATH", "INFO_GALLERY_PATH", "INFO_GALLERY_IMGS_NAME"};
    static final String[] OD_KEYS = {"id", "infO_NAME", "caT_DESC", "infO_TITLE", "infO_LOCATION", "infO_AREA", "starT_DATE",
        "enD_DATE", "infO_DESC", "infO_BANNER_PATH", "infO_GALLERY_PATH", "infO_GALLERY_IMGS_NAME"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", API + "Information/GetEvents", r -> {
            List<JsonObject> l = current(st, "JSR", null, null);
            int limit = Integer.parseInt(r.q("limit") == null ? "0" : r.q("limit"));
            if (limit > 0 && l.size() > limit) l = l.subList(0, limit);
            return StubServer.str(jsr(st, l, r.q("userID")));
        });
        s.on("GET", API + "Information/GetEventsForArchive", r ->
            StubServer.str(jsr(st, archive(st, "JSR", r.q("monthYear"), null, null), r.q("userID"))));
        s.on("GET", API + "OdishaInformation/GetEvents", r ->
            odisha(st, current(st, "OD", r.q("locationDesc"), r.q("connection"))));
        s.on("GET", API + "OdishaInformation/GetEventsFromArchive", r ->
            odisha(st, archive(st, "OD", r.q("monthYear"), r.q("locationDesc"), r.q("connection"))));

        s.on("GET", API + "BestPractices/GetJuscoBestPractices", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.table("bestPractices")) out.add(counted(st, e.getAsJsonObject().deepCopy(), 2, "JBP_ID", r.q("userID")));
            return StubServer.str(out);
        });

        s.on("POST", API + "LikesComment/LikeDislike", r -> {
            JsonObject b = r.json();
            JsonArray likes = st.table("likes");
            for (JsonObject o : where(likes, "Type", s(b, "Type"), "TypeID", s(b, "TypeID"), "UserID", s(b, "UserID"))) likes.remove(o);
            if (b.has("Like") && b.get("Like").getAsBoolean()) likes.add(pick(b, "Type", "TypeID", "UserID"));
            return StubServer.str("1");
        });
        s.on("POST", API + "LikesComment/AddComment", r -> {
            JsonObject b = r.json(), c = new JsonObject();
            long id = st.nextId("comment");
            c.addProperty("CMT_ID", id);
            c.addProperty("Type", s(b, "Type"));
            c.addProperty("TypeID", s(b, "TypeID"));
            c.addProperty("CMT_USER_ID", s(b, "UserID"));
            c.addProperty("COMMENTED_ON", LocalDateTime.now().format(EVENT_DATE));
            c.addProperty("CMT_COMMENT", s(b, "comment"));
            c.addProperty("USER_NAME", userName(st, s(b, "UserID")));
            st.table("comments").add(c);
            return StubServer.str(String.valueOf(id));
        });
        s.on("GET", API + "LikesComment/GetComments", r -> StubServer.str(where(st.table("comments"), "Type", r.q("type"), "TypeID", r.q("typeID"))
            .stream().map(c -> pick(c, "CMT_ID", "CMT_USER_ID", "COMMENTED_ON", "CMT_COMMENT", "USER_NAME")).collect(Collectors.toList())));
        s.on("POST", API + "LikesComment/DeleteComment", r -> {
            List<JsonObject> l = where(st.table("comments"), "CMT_ID", s(r.json(), "CommentID"));
            l.forEach(st.table("comments")::remove);
            return StubServer.str(l.isEmpty() ? "0" : "1");
        });

        s.on("GET", API + "Broadcast/GetAudioBroadcastData", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.table("audioBroadcasts")) {
                JsonObject a = e.getAsJsonObject();
                JsonArray types = a.getAsJsonArray("custTypes");
                if (types.isEmpty() || types.contains(new JsonPrimitive(String.valueOf(r.q("custType")))))
                    out.add(pick(a, "brD_ID", "useR_ID", "brD_FILE_PATH"));
            }
            return StubServer.envelope(!out.isEmpty(), out.isEmpty() ? "No broadcast found" : "Success", out);
        });
        s.on("POST", API + "Broadcast/CaptureAudioListenerData", r -> {
            JsonObject b = r.json();
            if (first(st.table("audioBroadcasts"), "brD_ID", s(b, "brD_ID")) == null) return StubServer.envelope(false, "Broadcast not found", null);
            JsonObject l = pick(b, "brD_ID", "useR_ID");
            l.addProperty("listenedAt", LocalDateTime.now().toString());
            st.table("audioListens").add(l);
            return StubServer.envelope(true, "Listen recorded", String.valueOf(where(st.table("audioListens"), "brD_ID", s(b, "brD_ID")).size()));
        });
        s.on("GET", API + "Broadcast/GetAudioStream", r -> {
            Path dir = s.seedDir.resolve("media"), p = dir.resolve(String.valueOf(r.q("audioPath")).replaceFirst("^/+", "")).normalize();
            if (!p.startsWith(dir) || !Files.isRegularFile(p)) return null;
            String type = Files.probeContentType(p);
            return new Reply(200, type == null ? "audio/mpeg" : type, Files.readAllBytes(p));
        });

        s.on("GET", API + "JskService/GetRatingConfigData", r -> StubServer.envelope(true, "Success", rating(st, r.q("userid"))));
        rate(s, "UpdateCompRatingConfig", "comP_COUNT");
        rate(s, "UpdateMeterReadingRatingConfig", "meteR_READING_COUNT");
        rate(s, "UpdateVOCRatingConfig", "voC_COUNT");
        s.on("POST", API + "JskService/UpdateRatingReview", r -> {
            JsonObject c = rating(st, s(r.json(), "useR_ID"));
            c.addProperty("revieW_DONE", "Y");
            return StubServer.envelope(true, "Review status updated", c);
        });
        s.on("GET", API + "JskService/GetRatingFrequency", r -> StubServer.envelope(true, "Success", st.table("ratingFrequency")));
    }

    private static void rate(StubServer s, String action, String counter) {
        s.on("POST", API + "JskService/" + action, r -> {
            JsonObject c = rating(s.store, s(r.json(), "useR_ID"));
            c.addProperty(counter, c.get(counter).getAsInt() + 1);
            return StubServer.envelope(true, "Count updated", c);
        });
    }

    private static JsonObject rating(Store st, String user) {
        JsonObject c = first(st.table("ratingConfigs"), "useR_ID", user);
        if (c != null) return c;
        c = new JsonObject();
        for (String k : new String[] {"comP_COUNT", "meteR_READING_COUNT", "voC_COUNT"}) c.addProperty(k, 0);
        c.addProperty("useR_ID", user);
        c.addProperty("revieW_DONE", "N");
        st.table("ratingConfigs").add(c);
        return c;
    }

    /** Events of a region still running, by priority; location/connection filter Odisha events (an event without them is for all). */
    private static List<JsonObject> current(Store st, String region, String location, String connection) {
        return events(st, region, location, connection).stream()
            .filter(e -> !LocalDateTime.parse(s(e, "END_DATE"), EVENT_DATE).isBefore(LocalDateTime.now()))
            .sorted(Comparator.comparingDouble(e -> e.get("INFO_PRIORITY").getAsDouble())).collect(Collectors.toList());
    }

    /** Events of a region that started in the month "M-yy". */
    private static List<JsonObject> archive(Store st, String region, String monthYear, String location, String connection) {
        DateTimeFormatter my = DateTimeFormatter.ofPattern("M-yy", Locale.ENGLISH);
        return events(st, region, location, connection).stream()
            .filter(e -> LocalDateTime.parse(s(e, "START_DATE"), EVENT_DATE).format(my).equals(monthYear)).collect(Collectors.toList());
    }

    private static List<JsonObject> events(Store st, String region, String location, String connection) {
        return where(st.table("events"), "region", region, "locationDesc", location, "connection", connection);
    }

    private static List<JsonObject> jsr(Store st, List<JsonObject> events, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) out.add(counted(st, pick(e, JSR_KEYS), 1, "ID", user));
        return out;
    }

    /** Odisha events under the Gson keys of ModelEvents; no user is sent, so ILIKED stays false. */
    private static Object odisha(Store st, List<JsonObject> events) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) {
            JsonObject c = new JsonObject();
            for (int i = 0; i < JSR_KEYS.length; i++) c.add(OD_KEYS[i], e.get(JSR_KEYS[i]));
            c.add("infO_PRIORITY", e.get("INFO_PRIORITY"));
            out.add(counted(st, c, 1, "id", null));
        }
        return StubServer.envelope(!out.isEmpty(), out.isEmpty() ? "No events found" : "Success", out);
    }

    /** Adds TOTAL_LIKES, TOTAL_COMMENTS and ILIKED (for user) of the item o[idKey] of the given like/comment type. */
    private static JsonObject counted(Store st, JsonObject o, int type, String idKey, String user) {
        String t = String.valueOf(type), id = s(o, idKey);
        o.addProperty("TOTAL_LIKES", where(st.table("likes"), "Type", t, "TypeID", id).size());
        o.addProperty("TOTAL_COMMENTS", where(st.table("comments"), "Type", t, "TypeID", id).size());
        o.addProperty("ILIKED", user != null && !where(st.table("likes"), "Type", t, "TypeID", id, "UserID", user).isEmpty());
        return o;
    }

    /** The name of a Jamshedpur user (users table of the seed); Odisha screens post as user "0". */
    static String userName(Store st, String id) {
        JsonObject u = first(st.table("users"), "USERID", id);
        return u == null ? "Guest" : s(u, "USER_NAME");
    }

    // helpers shared by the route classes of this package

    /** A copy with only the given members (absent ones as null). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) c.add(k, o.has(k) ? o.get(k).deepCopy() : JsonNull.INSTANCE);
        return c;
    }

    /** A copy without the given members. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** Stores a Base64 image posted inside a JSON body among the uploads; its url, or null when none was sent. */
    static String saveImage(StubServer s, String b64, String name) throws IOException {
        if (b64 == null || b64.isBlank()) return null;
        String file = s.store.nextId("upload") + "_" + name;
        Files.write(s.uploads.resolve(file), Base64.getMimeDecoder().decode(b64));
        return s.url() + "uploads/" + file;
    }
}
