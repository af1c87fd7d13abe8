// Stand-in for the app's backend: session, menus, app version, SMS configuration and the SMS gateway it names.
package backend;

import static backend.StubServer.envelope;
import static backend.StubServer.str;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StartRoutes {
    static final String API = "/JSK_SERVICE_MOBILE/api/";

    static void register(StubServer s) {
        Store db = s.store;
        s.on("GET", API + "JskService/GetAppVersionDetails", r -> envelope(true, "", db.obj("appVersion")));
        s.on("POST", API + "Account/UpdateAppVersion", r -> {
            JsonObject b = r.json();
            JsonObject d = Store.first(db.table("devices"), "useR_ID", Store.s(b, "useR_ID"), "imeI_NO", Store.s(b, "imeI_NO"));
            if (d == null) db.table("devices").add(d = new JsonObject());
            for (String k : b.keySet()) d.add(k, b.get(k));
            d.addProperty("lastSeen", System.currentTimeMillis());
            return envelope(true, "App version updated", Store.s(b, "apP_VER"));
        });
        // Jamshedpur login (user id + registered mobile); the OTP that follows is made and checked by the app.
        StubServer.Handler login = r -> {
            JsonObject b = r.json();
            JsonObject u = Store.first(db.table("users"), "MOBILE_NO", Store.s(b, "mobileNo"));
            if (u == null || !Store.s(b, "userID").isEmpty() && !Store.s(u, "USERID").equalsIgnoreCase(Store.s(b, "userID"))) return str("0");
            JsonObject out = u.deepCopy();
            out.remove("houses");
            return str(out);
        };
        s.on("POST", API + "Account/VerifyUser", login);
        s.on("POST", API + "Account/VerifyGeneralUser", login);
        s.on("GET", API + "Menu/GetMobileMenu", r -> str(Store.where(db.table("menus"), "custTypes", r.q("custType"), "location", r.q("location"))));
        s.on("GET", API + "Menu/GetOdishaMenus", r -> envelope(true, "", db.table("odMenus")));
        s.on("GET", API + "SMS/GetSMSConfiguration", r -> {
            List<JsonObject> out = Store.where(db.table("smsProviders"));
            out.replaceAll(p -> {
                JsonObject c = p.deepCopy();
                c.addProperty("URL", r.baseUrl() + Store.s(p, "URL"));
                return c;
            });
            return str(out);
        });
        // The gateway the SMS configuration names: records each message (table "sms") and prints it.
        s.on("GET", "/sms/send", r -> {
            // Unlike a real SMS gateway, which delivers the text to the phone, this stub sends
            // nothing. It only stores the message in the sms table and prints it, keeping the
            // first standalone four-digit run as otp.
            JsonObject m = new JsonObject();
            m.addProperty("id", db.nextId("sms"));
            m.addProperty("to", r.q("to"));
            m.addProperty("text", r.q("text"));
            Matcher otp = Pattern.compile("\\b\\d{4}\\b").matcher(String.valueOf(r.q("text")));
            m.addProperty("otp", otp.find() ? otp.group() : "");
            m.addProperty("sender", r.q("sender"));
            m.addProperty("time", System.currentTimeMillis());
            db.table("sms").add(m);
            System.out.println("SMS to " + r.q("to") + ": " + r.q("text"));
            return m;
        });
    }
}
