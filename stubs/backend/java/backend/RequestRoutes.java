// Stand-in for the app's backend: house repair requests (TRM, NDJ, DDJ), utility service jobs and the door-to-door pickup API.
package backend;

import static backend.EventRoutes.now;
import static backend.EventRoutes.pick;
import static backend.EventRoutes.without;
import static backend.StartRoutes.API;
import static backend.Store.first;
import static backend.Store.s;
import static backend.Store.where;
import static backend.StubServer.envelope;
import static backend.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class RequestRoutes {
    static final Set<String> CLOSED = Set.of("COMPLETED", "CLOSED", "CANCELLED");
    static final String[] LEGACY_TRM = {"REQ_ID", "REQ_NO", "REQ_DATE", "OCCUPANTID", "ADDRESS", "JOBCARDPRINTDATE", "COMPLIANCE_DT",
        "COMPLETIONDATE", "JOBSTATUS_DESC", "ESTIMATEDCOST", "ACTUALCOST", "UPDATE_DT"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", API + "TRM/GetJobCategory", r -> envelope(true, "Success", st.table("trmCategories")));
        s.on("GET", API + "TRM/GetJobDetails", r -> envelope(true, "Success", where(st.table("trmJobs"), "categoryid", r.q("categoryid"))
            .stream().map(j -> without(j, "categoryid")).collect(Collectors.toList())));
        s.on("GET", API + "JskService/CheckNDJTRMRequest", r -> {
            String house = r.q("houseid");
            JsonObject open = null;
            for (JsonObject q : where(st.table("trmRequests"), "houseid", house, "aplctype", "NT")) if (!CLOSED.contains(s(q, "JOBSTATUS_DESC"))) open = q;
            for (JsonObject q : where(st.table("ndjRequests"), "houseid", house)) if (!CLOSED.contains(s(q, "JOBSTATUS_DESC"))) open = q;
            Map<String, Object> e = envelope(open == null, open == null ? "You can request taxable and non-taxable jobs"
                : "Non-taxable request " + s(open, "REQ_NO") + " is still open for this house, so only taxable jobs can be requested", null);
            e.put("dataObject", Map.of("code", open == null ? 0 : 1));
            return e;
        });
        s.on("POST", API + "TRM/LogTRMJobRequest", r -> {
            JsonArray items = r.jsonElement().isJsonArray() ? r.jsonElement().getAsJsonArray() : new JsonArray();
            if (items.isEmpty()) return envelope(false, "No job selected", null);
            JsonObject i0 = items.get(0).getAsJsonObject();
            double cost = 0;
            for (JsonElement i : items) cost += Double.parseDouble("0" + s(i.getAsJsonObject(), "estimatedcost"));
            JsonObject q = trm(st, s(i0, "occupantid"), s(i0, "houseid"), s(i0, "mobileno"), items);
            q.addProperty("aplctype", s(i0, "aplctype"));
            q.addProperty("email", s(i0, "email"));
            q.addProperty("remarks", s(i0, "remarks"));
            q.addProperty("ESTIMATEDCOST", String.format("%.2f", cost));
            return envelope(true, "Your request " + s(q, "REQ_NO") + " has been logged", s(q, "REQ_NO"));
        });
        s.on("POST", API + "TRM/PostTRMForm", r -> {
            JsonObject b = r.json();
            if (s(b, "FormPath").isEmpty() || s(b, "HouseID").isEmpty()) return str("0");
            JsonObject item = new JsonObject();
            item.addProperty("jobDesc", "TRM form");
            JsonArray items = new JsonArray();
            items.add(item);
            trm(st, s(b, "UserID"), s(b, "HouseID"), s(b, "MobileNo"), items).addProperty("FormPath", s(b, "FormPath"));
            return str("1");
        });
        s.on("POST", "/JSK_SERVICE_MOBILE/api/TRM/UploadTRMForm", r -> str(r.savedFileUrl()));
        s.on("GET", API + "TRM/GetTrmStatus", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : where(st.table("trmRequests"), "OCCUPANTID", r.q("occupantID"), "houseid", r.q("houseID")))
                for (JsonElement i : q.getAsJsonArray("items")) {
                    JsonObject row = pick(q, LEGACY_TRM);
                    row.addProperty("JOBDESC", s(i.getAsJsonObject(), "jobDesc"));
                    out.add(row);
                }
            return str(out);
        });
        s.on("POST", API + "TRM/Escalate", r -> {
            JsonObject b = r.json(), e = without(b, "Attachment");
            JsonObject q = first(st.table("trmRequests"), "REQ_NO", s(b, "ReqNo"));
            if (q == null) return str("-1");
            e.addProperty("AttachmentPath", EventRoutes.saveImage(s, s(b, "Attachment"), "trm_esc_" + s(b, "ReqID") + ".png"));
            e.addProperty("id", st.nextId("escalation"));
            e.addProperty("type", "TRM");
            e.addProperty("time", now("dd-MMM-yyyy HH:mm"));
            st.table("escalations").add(e);
            status(st, q, "ESCALATED", s(b, "Remarks"));
            return str("1");
        });
        s.on("GET", API + "TRM/TrackTRMStatus", r -> track(st, "TRM", r));
        s.on("GET", API + "NDJ/TrackNDJStatus", r -> track(st, "NDJ", r));
        s.on("GET", API + "DDJ/TrackDDJStatus", r -> track(st, "DDJ", r));
        s.on("GET", API + "NDJ/GetRequests", r -> str(where(st.table("ndjRequests"), "occupantid", r.q("occupantID"), "houseid", r.q("houseID"))
            .stream().map(q -> without(q, "details", "occupantid", "houseid")).collect(Collectors.toList())));
        s.on("GET", API + "NDJ/GetJobDetails", r -> {
            JsonObject q = first(st.table("ndjRequests"), "REQ_ID", r.q("reqid"));
            return str(q != null ? q.get("details") : Map.of("listJobDetails", List.of(), "listJobItemDetailsICS", List.of(), "listJobItemDetailsTE", List.of()));
        });
        s.on("GET", API + "DDJ/GetRequests", r -> str(where(st.table("ddjRequests"), "occupantid", r.q("occupantID"), "houseid", r.q("houseID"))
            .stream().map(q -> without(q, "occupantid", "houseid")).collect(Collectors.toList())));

        s.on("GET", API + "Utility/GetUtilityJobs", r -> envelope(true, "Success", st.table("utilityJobs")));
        s.on("GET", API + "Common/GetArea", r -> envelope(true, "Success", st.table("utilityAreas")));
        s.on("POST", API + "Utility/LogJobRequest", r -> {
            JsonObject b = r.json(), job = first(st.table("utilityJobs"), "joB_CODE", s(b, "ujE_JOB_CODE"));
            if (job == null || first(st.table("utilityAreas"), "id", s(b, "ujE_AREA")) == null) return envelope(false, "Please select a valid job and area", null);
            JsonObject q = b.deepCopy();
            String ticket = "UJ" + st.nextId("utility");
            q.addProperty("ujE_TICKET_NO", ticket);
            q.addProperty("ujE_CUST_MOBILE_NO", Long.parseLong("0" + s(b, "ujE_CUST_MOBILE_NO").replaceAll("\\D", "")));
            q.addProperty("joB_DESC", s(job, "joB_DESC"));
            q.addProperty("ujE_CREATED_BY", s(b, "useR_ID"));
            q.addProperty("ujE_CREATED_DATE", now("dd-MMM-yyyy HH:mm"));
            q.addProperty("ujE_CUST_APPD_FLAG", false);
            q.addProperty("ujE_CUST_APPD_PYMT_FLAG", false);
            q.add("ujE_ESTIMATED_AMT", null);
            if (s(b, "ujE_PIC_PATH").isEmpty()) q.add("ujE_PIC_PATH", null);
            q.add("history", new JsonArray());
            utilityStatus(q, "RL", "REQUEST LOGGED");
            st.table("utilityRequests").add(q);
            return envelope(true, "Your request has been logged. Ticket no " + ticket, ticket);
        });
        s.on("GET", API + "Utility/GetJobRequestData", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : where(st.table("utilityRequests"), "useR_ID", r.q("userID"))) {
                JsonObject c = without(q, "history");
                c.addProperty("ujE_AREA", s(first(st.table("utilityAreas"), "id", s(q, "ujE_AREA")), "value"));
                out.add(0, c);
            }
            return envelope(true, out.isEmpty() ? "No request found" : "Success", out);
        });
        s.on("GET", API + "Utility/GetJobStatusDetails", r -> {
            JsonObject q = first(st.table("utilityRequests"), "useR_ID", r.q("userID"), "ujE_TICKET_NO", r.q("ticketNo"));
            return q == null ? envelope(false, "Ticket not found", null) : envelope(true, "Success", q.get("history"));
        });

        s.on("GET", "/api/v1/data/slots", r -> st.table("d2dSlots"));
        s.on("GET", "/api/v1/jusco/house_info/*", r -> {
            JsonObject h = first(st.table("d2dHouses"), "house_id", r.rest());
            if (h != null) return h;
            JsonObject none = new JsonObject();
            none.addProperty("message", "House not found");
            return none;
        });
        s.on("POST", "/api/v1/jusco/pickup_request", r -> {
            JsonObject b = r.json(), h = b.has("house_master") ? first(st.table("d2dHouses"), "house_id", s(b.getAsJsonObject("house_master"), "house_id")) : null;
            List<JsonObject> made = new ArrayList<>();
            if (h == null || !b.has("time_slots")) return made;
            for (JsonElement e : b.getAsJsonArray("time_slots")) {
                JsonObject t = e.getAsJsonObject(), slot = first(st.table("d2dSlots"), "id", s(t, "slot_id"));
                LocalDate day = date(s(t, "date"));
                if (slot == null || day == null) return List.of();
                long id = st.nextId("pickup");
                JsonObject p = pick(h, "address", "house_id", "jusco_address", "jusco_id");
                p.add("assigned_at", null);
                p.add("assigned_by_id", null);
                p.addProperty("created_at", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
                p.addProperty("id", id);
                p.addProperty("pickup_dt", day.atTime(slot.get("from").getAsInt(), 0).atOffset(ZoneOffset.ofHoursMinutes(5, 30)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")));
                p.addProperty("pickup_id", "PK" + id);
                p.add("slot", slot.deepCopy());
                p.add("slot_id", slot.get("id"));
                p.add("soc_ent", null);
                p.add("soc_ent_id", null);
                p.addProperty("status", "PENDING");
                made.add(p);
            }
            made.forEach(st.table("d2dPickups")::add);
            return made;
        });
        s.on("GET", "/api/v1/jusco/pickup_requests/*", r -> {
            if (first(st.table("d2dHouses"), "house_id", r.rest()) == null) return envelope(false, "House not found", null);
            LocalDate from = date(r.q("FROMDATE")), to = date(r.q("TODATE"));
            List<JsonObject> pickups = new ArrayList<>(), scans = new ArrayList<>();
            for (JsonObject p : where(st.table("d2dPickups"), "house_id", r.rest())) if (within(s(p, "pickup_dt"), from, to)) pickups.add(p);
            for (JsonObject p : where(st.table("d2dScans"), "house_id", r.rest())) if (within(s(p, "scanned_at"), from, to)) scans.add(p);
            return envelope(true, "Success", Map.of("pickup_requests", pickups, "scan_data", scans));
        });
    }

    /** Creates a TRM request of the house with its job items and first status rows. */
    private static JsonObject trm(Store st, String occupant, String house, String mobile, JsonArray items) {
        long id = st.nextId("trm");
        LocalDate d = LocalDate.now();
        int fy = d.getMonthValue() >= 4 ? d.getYear() % 100 : d.getYear() % 100 - 1;
        JsonObject q = new JsonObject();
        q.addProperty("REQ_ID", String.valueOf(id));
        q.addProperty("REQ_NO", String.format("TRM/%02d-%02d/%d", fy, fy + 1, id));
        q.addProperty("REQ_DATE", now("dd/MM/yyyy"));
        q.addProperty("OCCUPANTID", occupant);
        q.addProperty("houseid", house);
        q.addProperty("mobileno", mobile);
        JsonObject h = UserRoutes.premises(st, occupant, false).stream().filter(p -> s(p, "EST_UNIT_NO").equalsIgnoreCase(house)).findFirst().orElse(null);
        q.addProperty("ADDRESS", s(h, "ADDRESS"));
        for (String k : new String[] {"JOBCARDPRINTDATE", "COMPLIANCE_DT", "COMPLETIONDATE", "ESTIMATEDCOST", "ACTUALCOST", "aplctype"}) q.addProperty(k, "");
        q.add("items", items);
        st.table("trmRequests").add(q);
        status(st, q, "REQUEST LOGGED", null);
        return q;
    }

    /** Sets a TRM request's status and appends one status row per job item. */
    private static void status(Store st, JsonObject q, String status, String remark) {
        q.addProperty("JOBSTATUS_DESC", status);
        q.addProperty("UPDATE_DT", now("dd/MM/yyyy"));
        for (JsonElement i : q.getAsJsonArray("items")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", st.nextId("tdnStatus"));
            row.addProperty("houseid", s(q, "houseid"));
            row.addProperty("joB_DESC", s(i.getAsJsonObject(), "jobDesc") + (remark == null ? "" : " - " + remark));
            row.addProperty("occupantid", s(q, "OCCUPANTID"));
            row.addProperty("reQ_NUMBER", s(q, "REQ_NO"));
            row.addProperty("reQ_PREFIX", "TRM");
            row.addProperty("statuS_UPDT_DATE", now("MM/dd/yyyy hh:mm:ss a"));
            row.addProperty("status", status);
            st.table("tdnStatus").add(row);
        }
    }

    private static Object track(Store st, String prefix, Req r) {
        return envelope(true, "Success", where(st.table("tdnStatus"), "reQ_PREFIX", prefix, "occupantid", r.q("occupantID"), "houseid", r.q("houseID")));
    }

    private static void utilityStatus(JsonObject q, String code, String desc) {
        q.addProperty("ujE_STATUS_CODE", code);
        q.addProperty("statuS_DESC", desc);
        JsonObject h = new JsonObject(), doc = new JsonObject();
        for (String k : new String[] {"compliancE_DATE", "depT_REMARKS", "duE_AMT", "estimateD_AMT", "feedback", "sitE_VISIT_DATE"}) h.add(k, null);
        h.addProperty("cusT_REMARKS", s(q, "ujE_CUST_REMARKS"));
        doc.add("button_text", null);
        doc.add("download_url", null);
        h.add("doC_URL", doc);
        h.addProperty("procceD_DATE", now("dd-MMM-yyyy HH:mm"));
        h.addProperty("statuS_DESC", desc);
        h.addProperty("tranS_REF_NO", s(q, "ujE_SITE_VISIT_PYMT_REFNO"));
        q.getAsJsonArray("history").add(h);
    }

    /** A D2D date as the app sends it: dd-MM-yyyy, dd-MMM-yyyy, yyyy-MM-dd or ISO date-time; null if none of these. */
    static LocalDate date(String t) {
        if (t == null) return null;
        for (String f : new String[] {"dd-MM-yyyy", "dd-MMM-yyyy", "yyyy-MM-dd"})
            try {
                return LocalDate.parse(t.length() > 10 && f.startsWith("yyyy") ? t.substring(0, 10) : t,
                    new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.ENGLISH));
            } catch (RuntimeException e) {
                // next format
            }
        return null;
    }

    private static boolean within(String iso, LocalDate from, LocalDate to) {
        LocalDate d = date(iso);
        return d == null || (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }
}
