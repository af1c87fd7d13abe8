// Stand-in for the app's backend: voice of customer, misuse/theft reports and the static information (offices, fogging, OHT, service guides).
package backend;

import static backend.StartRoutes.API;
import static backend.EventRoutes.now;
import static backend.EventRoutes.pick;
import static backend.Store.s;
import static backend.EventRoutes.saveImage;
import static backend.Store.where;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

public final class InfoRoutes {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", API + "CustomerVoice/GetArea", r -> StubServer.str(st.table("vocAreas")));
        s.on("GET", API + "CustomerVoice/GetService", r -> StubServer.str(st.table("vocServices")));
        s.on("POST", API + "CustomerVoice/PostCustomerVoice", r -> {
            JsonObject b = r.json(), v = new JsonObject();
            String id = "CV" + st.nextId("voc");
            v.addProperty("id", id);
            for (String k : new String[] {"UserID", "TypeCode", "AreaCode", "MobileNo"}) v.addProperty(k, s(b, k));
            v.addProperty("cV_TYPE", s(b, "TypeCode"));
            v.addProperty("depT_CODE", s(b, "DeptCode"));
            v.addProperty("remarks", s(b, "Remarks"));
            v.addProperty("piC_PATH", saveImage(s, s(b, "PicString"), id + ".png"));
            v.addProperty("entrY_DT", now("dd-MMM-yyyy HH:mm"));
            v.addProperty("status", "Open");
            v.add("juscO_REMARKS", null);
            v.add("closeD_DATE", null);
            st.table("voc").add(v);
            return StubServer.str("message:Thank you. Your reference no is " + id);
        });
        s.on("GET", API + "CustomerVoice/GetCustomerVoiceData", r -> {
            List<JsonObject> l = where(st.table("voc"), "UserID", r.q("userID"), "TypeCode", r.q("typeCode")).stream()
                .map(v -> pick(v, "cV_TYPE", "closeD_DATE", "depT_CODE", "entrY_DT", "id", "juscO_REMARKS", "piC_PATH", "remarks", "status"))
                .collect(Collectors.toList());
            return StubServer.envelope(true, l.isEmpty() ? "No records found" : "Success", l);
        });

        s.on("GET", API + "MisuseAndTheft/GetIllegalCallArea", r -> StubServer.str(st.table("misuseAreas")));
        s.on("GET", API + "MisuseAndTheft/GetIllegalCallType", r -> StubServer.str(st.table("misuseTypes")));
        s.on("POST", API + "MisuseAndTheft/LogIllegalCall", r -> {
            JsonObject b = r.json(), c = pick(b, "Address", "Name", "Type", "Mobile", "Area", "Landmark", "UserID", "ImeiNo");
            long id = st.nextId("misuse");
            c.addProperty("CALL_ID", id);
            c.addProperty("CALL_DATE", now("dd-MMM-yyyy HH:mm"));
            c.addProperty("CALL_REMARKS", s(b, "Remarks"));
            c.addProperty("PIC_PATH", saveImage(s, s(b, "ImageString"), "misuse_" + id + ".png"));
            c.add("REPLY_REMARKS", null);
            c.add("REPLY_DATE", null);
            st.table("misuseReports").add(c);
            JsonObject out = new JsonObject();
            out.addProperty("Call_ID", id);
            return StubServer.str(out);
        });
        s.on("GET", API + "MisuseAndTheft/GetIllegalCallStatusByCallNo", r -> StubServer.str(where(st.table("misuseReports"), "CALL_ID", r.q("callNo"))
            .stream().map(c -> pick(c, "CALL_ID", "CALL_DATE", "CALL_REMARKS", "PIC_PATH", "REPLY_REMARKS", "REPLY_DATE")).collect(Collectors.toList())));

        s.on("GET", "/JSK_SERVICE_MOBILE/json/service_info.json", r -> st.table("serviceInfo"));
        s.on("GET", API + "JskService/GetJuscoOffices", r -> StubServer.envelope(true, "Success", st.table("offices")));
        s.on("GET", API + "Fogging/GetFogTypes", r -> StubServer.str(st.table("fogTypes")));
        s.on("GET", API + "Fogging/GetFogAreas", r -> StubServer.str(st.table("fogAreas")));
        s.on("GET", API + "Fogging/GetFogSubAreas", r -> StubServer.str(where(st.table("fogSubAreas"), "areaID", r.q("areaID"), "typeID", r.q("typeID"))
            .stream().map(a -> pick(a, "ID", "Sub_Area")).collect(Collectors.toList())));
        s.on("GET", API + "Fogging/GetSchdFreqArea", r -> {
            List<JsonObject> l = where(st.table("fogSchedules"), "areaID", r.q("areaID"), "subAreaID", r.q("subAreaID"));
            return StubServer.str(l.isEmpty() ? "0" : pick(l.get(0), "FREQUENCY", "LAST_DATE", "SCHEDULED_DATE"));
        });
        s.on("GET", API + "OHT/GetOHTCleaningData", r -> StubServer.str(where(st.table("ohtCleaning"), "perNo", r.q("perNo"))
            .stream().map(o -> pick(o, "FREQ_MONTH", "LAST_CLEAN_DT", "JOB_STATUS", "NEXT_SCH_DT")).collect(Collectors.toList())));
    }
}
