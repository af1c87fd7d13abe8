// Stand-in for the app's backend: Jamshedpur users and their houses (premises).
package backend;

import static backend.StartRoutes.API;
import static backend.StubServer.envelope;
import static backend.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class UserRoutes {
    static void register(StubServer s) {
        Store db = s.store;
        s.on("GET", API + "User/GetUserDetails", r -> str(premises(db, r.q("userID"), false)));
        s.on("GET", API + "Common/GetUserDetails", r -> {
            List<JsonObject> l = premises(db, r.q("userID"), true);
            if (!l.isEmpty()) return l.get(0);
            JsonObject none = new JsonObject();
            none.addProperty("message", "No user found");
            return none;
        });
        s.on("GET", API + "JskService/GetCustomerDetails", r -> {
            List<JsonObject> l = premises(db, r.q("userID"), true);
            return envelope(!l.isEmpty(), l.isEmpty() ? "No address found" : "", l);
        });
        s.on("GET", API + "Profile/GetUserDetails", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : premises(db, r.q("perNoOrBpNo"), false)) {
                JsonObject p = new JsonObject();
                p.addProperty("HOUSEID", Store.s(h, "EST_UNIT_NO") + "01");
                p.addProperty("NAME", Store.s(h, "CUST_NAME"));
                for (String k : new String[] {"CATEGORY", "ALLOTMENTDATE", "ADDRESS", "HOUSESTATUSFLAG", "ALLOTMENTSTATUSFLAG"}) p.add(k, h.get(k));
                out.add(p);
            }
            return str(out);
        });
    }

    static JsonObject user(Store db, String id) {
        return id == null ? null : Store.first(db.table("users"), "USERID", id);
    }

    /** The user's houses with the user's own columns; lower = the camel-case key spelling of the JSON-bodied calls. */
    static List<JsonObject> premises(Store db, String userId, boolean lower) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject u = user(db, userId);
        if (u == null) return out;
        for (JsonElement e : u.getAsJsonArray("houses")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("EMP_PERNO", Store.s(u, "PNO"));
            h.addProperty("CUST_NAME", Store.s(u, "USER_NAME"));
            h.addProperty("CUST_TYPE", Store.s(u, "USER_TYPE"));
            h.addProperty("BP_NO", Store.s(u, "BPNO"));
            h.addProperty("CON_NO", Store.s(u, "CONNO"));
            h.addProperty("AREACODE", Store.s(u, "AREA_CODE"));
            h.addProperty("MESSAGE", "");
            if (lower) {
                JsonObject l = new JsonObject();
                for (String k : h.keySet()) l.add(camel(k), h.get(k));
                h = l;
            }
            out.add(h);
        }
        return out;
    }

    /** EST_UNIT_NO -> esT_UNIT_NO, ADDRESS -> address: the leading capitals lowered, all but the last before a non-capital. */
    static String camel(String k) {
        char[] c = k.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) {
            if (i > 0 && i + 1 < c.length && !Character.isUpperCase(c[i + 1])) break;
            c[i] = Character.toLowerCase(c[i]);
        }
        return new String(c);
    }
}
