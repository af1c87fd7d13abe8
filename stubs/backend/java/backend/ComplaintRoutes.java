// Stand-in for the app's backend: Jamshedpur complaint masters, complaints, feedback, escalations and profile reports.
package backend;

import static backend.StartRoutes.API;
import static backend.StubServer.envelope;
import static backend.StubServer.str;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ComplaintRoutes {
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    static final String[] FEEDBACK = {"Poor", "Fair", "Good", "Very Good"};
    static final String[] STEP_DATES = {"COMP_DATE", "ASSIGN_REASSIGN_DATE", "SCHEDULED_DATE", "VEND_ACTION_DATE", "DEPT_ACTION_DATE", "FEEDBACK_TAKEN"};

    static String date(long ms) {
        return new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.ENGLISH).format(new Date(ms));
    }

    /** The April-March financial year as the app writes it, e.g. "24-25". */
    static String finYear(long ms) {
        Date d = new Date(ms);
        int y = Integer.parseInt(new SimpleDateFormat("yy").format(d)) - (Integer.parseInt(new SimpleDateFormat("M").format(d)) < 4 ? 1 : 0);
        return String.format("%02d-%02d", y, (y + 1) % 100);
    }

    /** Compliance time: a job's time in days when its unit says so, else in hours. */
    static long due(String time, String unit) {
        return (long) (Double.parseDouble(time.isEmpty() ? "0" : time) * (unit.toUpperCase().startsWith("D") ? DAY : HOUR));
    }

    static boolean since(JsonObject c, String months) {
        return c.get("_at").getAsLong() >= System.currentTimeMillis() - Long.parseLong(months == null ? "1" : months) * 30 * DAY;
    }

    static void register(StubServer s) {
        Store db = s.store;
        // Seeded complaints carry AGE_DAYS: their dates are laid out from that many days ago.
        for (JsonObject c : Store.where(db.table("complaints"))) {
            if (!c.has("AGE_DAYS")) continue;
            long at = System.currentTimeMillis() - c.get("AGE_DAYS").getAsLong() * DAY;
            c.addProperty("_at", at);
            c.addProperty("FIN_YEAR", finYear(at));
            c.addProperty("NEW_COMP_DATE", new SimpleDateFormat("dd/MM/yyyy").format(new Date(at)));
            String[] slg = Store.s(c, "SLG").split(" ");
            c.addProperty("COMPLIANCE_DATE", date(at + due(slg[0], slg[1])));
            for (int i = 0; i < STEP_DATES.length; i++)
                c.addProperty(STEP_DATES[i], i <= c.get("CURRENT_STEG").getAsInt() ? date(at + i * 6 * HOUR) : "");
            c.addProperty("CLOSE_DT", "ATTENDED".equals(Store.s(c, "STA_DESC")) ? c.get("DEPT_ACTION_DATE").getAsString() : "");
        }

        s.on("GET", API + "JskService/GetSectionMenu", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String d : r.qs("departments")) out.addAll(Store.where(db.table("sections"), "depT_CODE", d, "custTypes", r.q("custType")));
            return envelope(!out.isEmpty(), out.isEmpty() ? "No section found" : "", out);
        });
        s.on("GET", API + "JskService/GetJobMaster", r -> list(Store.where(db.table("jobs"), "secCode", r.q("secCode"), "connection", r.q("connection"), "custTypes", r.q("custType"))));
        s.on("GET", API + "JskService/GetJobLocations", r -> list(Store.where(db.table("jobLocations"), "deptCode", r.q("deptCode"), "secCode", r.q("secCode"))));
        s.on("GET", API + "JskService/GetOthArea", r -> list(db.table("otherAreas").asList()));
        s.on("GET", API + "Feedback/GetFeedbackReasonMasterData", r -> str(db.table("feedbackReasons")));

        s.on("GET", API + "Complaint/CheckDuplicateCompEntry", r -> {
            for (JsonObject c : Store.where(db.table("complaints"), "USERID", r.q("userID"), "JOB_CODE", r.q("jobCode"), "REQ_DEPT_CODE", r.q("deptCode"), "LOC_ID", r.q("locationCode"))) {
                if (List.of("ATTENDED", "CANCELLED", "CLOSED").contains(Store.s(c, "STA_DESC"))) continue;
                String no = Store.s(c, "REQ_COMP_NO").isEmpty() ? Store.s(c, "TICKET_NO") : Store.s(c, "REQ_COMP_NO");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("joB_DESC", Store.s(c, "JOB_DESC"));
                d.put("loC_DESC", Store.s(c, "LOC_DESC"));
                d.put("message", "A complaint for this job is already open: " + no + " (" + Store.s(c, "STA_DESC") + ")");
                d.put("reQ_COMP_DATE", Store.s(c, "COMP_DATE"));
                d.put("reQ_COMP_NO", no);
                d.put("statuS_DESC", Store.s(c, "STA_DESC"));
                return envelope(false, (String) d.get("message"), d);
            }
            return envelope(true, "No open complaint for this job", null);
        });
        s.on("POST", API + "Complaint/UploadComplaintLogImage", r -> str(r.savedFileUrl()));
        s.on("POST", API + "Complaint/UploadEscalateCompImage", r -> str(r.savedFileUrl()));
        s.on("POST", API + "Complaint/LogNewComplaint", r -> {
            JsonObject b = r.json();
            JsonObject u = UserRoutes.user(db, Store.s(b, "userID"));
            JsonObject job = Store.first(db.table("jobs"), "joB_CODE", Store.s(b, "jobCode"), "depT_CODE", Store.s(b, "deptCode"));
            if (u == null || job == null) return envelope(false, u == null ? "Unknown user" : "Unknown job", null);
            JsonObject loc = Store.first(db.table("jobLocations"), "deptCode", Store.s(b, "deptCode"), "secCode", Store.s(job, "secCode"), "loC_ID", Store.s(b, "location"));
            long now = System.currentTimeMillis(), id = db.nextId("complaint");
            boolean direct = !"N".equalsIgnoreCase(Store.s(b, "directComplaintLog"));
            String dur = Store.s(b, "reqJobDuration").isEmpty() ? Store.s(job, "joB_COMPLIANCE_TIME_EMP") : Store.s(b, "reqJobDuration");
            String unit = Store.s(b, "reqJobUnit").isEmpty() ? Store.s(job, "joB_COMPLIANCE_UNIT") : Store.s(b, "reqJobUnit");
            JsonObject c = new JsonObject();
            c.addProperty("REQ_COMP_NO", direct ? String.valueOf(id) : "");
            c.addProperty("COMP_DATE", date(now));
            c.addProperty("NEW_COMP_DATE", new SimpleDateFormat("dd/MM/yyyy").format(new Date(now)));
            c.addProperty("COMPLIANCE_DATE", date(now + due(dur, unit)));
            c.addProperty("TICKET_NO", direct ? "" : "T" + id);
            c.addProperty("JOB_DESC", Store.s(job, "joB_DESC"));
            c.addProperty("CLOSE_DT", "");
            c.addProperty("SLG", dur + " " + unit);
            c.addProperty("STA_DESC", "LOGGED");
            c.addProperty("FEED_DESC", "");
            c.addProperty("PIC_PATH", Store.s(b, "picPath"));
            c.addProperty("FIN_YEAR", Store.s(b, "finYear").isEmpty() ? finYear(now) : Store.s(b, "finYear"));
            c.addProperty("CUST_REMARK", Store.s(b, "remarks"));
            for (String k : new String[] {"STATUS_REMARKS", "REPLY", "DEPT_REMARK", "ASSIGN_REASSIGN_DATE", "SCHEDULED_DATE", "VEND_ACTION_DATE",
                    "DEPT_ACTION_DATE", "FEEDBACK_TAKEN", "STEG_1_STATUS", "STEG_2_STATUS", "STEG_3_STATUS", "STEG_4_STATUS", "STEG_5_STATUS", "VENDOR"})
                c.addProperty(k, "");
            c.addProperty("REQ_ZONE_CD", Store.s(b, "zone"));
            c.addProperty("REQ_SEC_CD", Store.s(job, "secCode"));
            c.addProperty("REQ_DEPT_CODE", Store.s(b, "deptCode"));
            c.addProperty("DEPT_DESC", Store.s(Store.first(db.table("departments"), "code", Store.s(b, "deptCode")), "desc"));
            c.addProperty("CURRENT_STATUS", "LOGGED");
            c.addProperty("STEG_0_STATUS", "Logged");
            c.addProperty("CURRENT_STEG", 0);
            c.addProperty("USERID", Store.s(u, "USERID"));
            c.addProperty("JOB_CODE", Store.s(b, "jobCode"));
            c.addProperty("LOC_ID", Store.s(b, "location"));
            c.addProperty("LOC_DESC", Store.s(b, "locationDesc").isEmpty() ? Store.s(loc, "loC_DESC") : Store.s(b, "locationDesc"));
            c.addProperty("EST_UNIT_NO", Store.s(b, "estUnitNo"));
            c.addProperty("_at", now);
            c.add("request", b);
            db.table("complaints").add(c);
            return direct ? envelope(true, "Complaint logged successfully. Complaint No: " + id, String.valueOf(id))
                    : envelope(true, "Request registered successfully. Ticket No: T" + id, "T" + id);
        });
        s.on("POST", API + "Complaint/CancelComplaint", r -> {
            JsonObject c = complaint(db, r.q("userID"), r.q("compNo"), r.q("finYear"));
            if (c == null || !"LOGGED".equals(Store.s(c, "STA_DESC"))) return envelope(false, c == null ? "Complaint not found" : "Only a logged complaint can be cancelled", null);
            c.addProperty("STA_DESC", "CANCELLED");
            c.addProperty("CURRENT_STATUS", "CANCELLED");
            c.addProperty("CLOSE_DT", date(System.currentTimeMillis()));
            return envelope(true, "Complaint cancelled", r.q("compNo"));
        });
        s.on("GET", API + "Report/GetComplaintStatusData", r -> {
            List<JsonObject> out = Store.where(db.table("complaints"), "USERID", r.q("userID"));
            out.removeIf(c -> !since(c, r.q("noOfMonth")));
            out.sort((a, b) -> Long.compare(b.get("_at").getAsLong(), a.get("_at").getAsLong()));
            return str(out);
        });
        s.on("GET", API + "Report/GetComplaintStatusDetails", r -> {
            JsonObject c = complaint(db, r.q("userID"), r.q("compNo"), r.q("finYear"));
            return str(c == null ? List.of() : List.of(c));
        });
        s.on("GET", API + "Feedback/GetComplaintsForFeedback", r -> {
            List<JsonObject> out = Store.where(db.table("complaints"), "USERID", r.q("userID"), "STA_DESC", "ATTENDED", "FEED_DESC", "");
            return out.isEmpty() ? str("0") : str(out);
        });
        s.on("POST", API + "Feedback/UpdateFeedback", r -> {
            JsonObject b = r.json();
            JsonObject c = complaint(db, Store.s(b, "PNo"), Store.s(b, "CompNo"), Store.s(b, "FinYear"));
            int code = Integer.parseInt(Store.s(b, "FeedbackCode").isEmpty() ? "-1" : Store.s(b, "FeedbackCode"));
            if (c == null || !"ATTENDED".equals(Store.s(c, "STA_DESC")) || !Store.s(c, "FEED_DESC").isEmpty() || code < 0 || code > 3) return str("0");
            c.addProperty("FEED_DESC", FEEDBACK[code]);
            c.addProperty("FEED_CODE", code);
            c.addProperty("FEED_REASON", Store.s(b, "Reason"));
            c.addProperty("FEED_REMARK", Store.s(b, "Remark"));
            c.addProperty("FEEDBACK_TAKEN", date(System.currentTimeMillis()));
            c.addProperty("STEG_5_STATUS", "Feedback Taken");
            c.addProperty("CURRENT_STEG", 5);
            return str("1");
        });
        s.on("POST", API + "Complaint/EscalateComplaint", r -> {
            JsonObject b = r.json();
            JsonObject c = complaint(db, Store.s(b, "UserID"), Store.s(b, "CompNo"), Store.s(b, "FinYear"));
            if (c == null) return envelope(false, "Complaint not found", null);
            JsonObject e = b.deepCopy();
            e.addProperty("id", db.nextId("escalation"));
            e.addProperty("type", "Complaint");
            e.addProperty("time", date(System.currentTimeMillis()));
            db.table("escalations").add(e);
            return envelope(true, "Complaint escalated successfully", String.valueOf(e.get("id")));
        });
        s.on("GET", API + "Profile/GetComplaintStatusReportDeptWise", r -> report(db, r, false));
        s.on("GET", API + "Profile/GetFeedbackReportDeptWise", r -> report(db, r, true));
        s.on("GET", API + "Profile/GetEscalations", r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JsonObject v : Store.where(db.table("voc"), "UserID", r.q("perNo"))) {
                String t = Map.of("CM001", "Suggestion", "CM002", "Appreciation", "CM003", "Feedback").get(Store.s(v, "TypeCode"));
                if (t != null) n.merge(t, 1, Integer::sum);
            }
            for (JsonObject e : Store.where(db.table("escalations"), "UserID", r.q("perNo")))
                n.merge("TRM".equals(Store.s(e, "type")) ? "TrmEscalation" : "ComplaintEscalation", 1, Integer::sum);
            return n.isEmpty() ? str("0") : str(n);
        });
    }

    static Map<String, Object> list(List<?> rows) {
        return envelope(!rows.isEmpty(), rows.isEmpty() ? "No data found" : "", rows);
    }

    /** The user's complaint by complaint number or ticket number (and financial year when given). */
    static JsonObject complaint(Store db, String user, String no, String finYear) {
        for (JsonObject c : Store.where(db.table("complaints"), "USERID", user, "FIN_YEAR", finYear == null || finYear.isEmpty() ? null : finYear))
            if (no != null && !no.isEmpty() && (no.equals(Store.s(c, "REQ_COMP_NO")) || no.equals(Store.s(c, "TICKET_NO")))) return c;
        return null;
    }

    /** Per department: complaint totals (attended or not) or feedback counts, for one house of the user. */
    static String report(Store db, Req r, boolean feedback) {
        Map<String, Map<String, Object>> by = new LinkedHashMap<>();
        for (JsonObject c : Store.where(db.table("complaints"), "USERID", r.q("perNo"), "EST_UNIT_NO", r.q("houseID"))) {
            if ("CANCELLED".equals(Store.s(c, "STA_DESC")) || feedback && !c.has("FEED_CODE")) continue;
            Map<String, Object> m = by.computeIfAbsent(Store.s(c, "DEPT_DESC"), d -> {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("DEPT_DESC", d);
                for (String k : feedback ? new String[] {"VERY_GOOD", "GOOD", "FAIR", "POOR"} : new String[] {"TOTAL", "ATTENDED", "NOT_ATTENDED"}) x.put(k, 0);
                return x;
            });
            String k = feedback ? new String[] {"POOR", "FAIR", "GOOD", "VERY_GOOD"}[c.get("FEED_CODE").getAsInt()]
                    : "ATTENDED".equals(Store.s(c, "STA_DESC")) ? "ATTENDED" : "NOT_ATTENDED";
            m.merge(k, 1, (a, b) -> (Integer) a + 1);
            if (!feedback) m.merge("TOTAL", 1, (a, b) -> (Integer) a + 1);
        }
        if (!feedback) for (Map<String, Object> m : by.values()) {
            int t = (Integer) m.get("TOTAL"), a = (Integer) m.get("ATTENDED");
            m.put("PERCENTAGEE_ATTENDED", 100 * a / t);
            m.put("PERCENTAGEE_NOTATTENDED", 100 - 100 * a / t);
        }
        return str(new ArrayList<>(by.values()));
    }
}
