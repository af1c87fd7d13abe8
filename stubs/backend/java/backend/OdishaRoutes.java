// Stand-in for the app's backend: Odisha accounts, housing complex, complaints (accommodation and plant) and feedback.
package backend;

import static backend.ComplaintRoutes.DAY;
import static backend.ComplaintRoutes.date;
import static backend.ComplaintRoutes.list;
import static backend.StartRoutes.API;
import static backend.StubServer.envelope;
import static backend.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

final class OdishaRoutes {
    static final String[] USER_KEYS = {"address", "apP_VERSION", "consumeR_NO", "cusT_PNO", "cusT_TYPE", "email", "imeI_NO",
            "locatioN_DESC", "mobilE_NO", "customeR_NAME", "connection", "zonE_CODE"};

    /** The first row (among those matching kv) whose id or value is v: the app sends either. */
    static JsonObject pick(JsonArray t, String v, String... kv) {
        for (JsonObject o : Store.where(t, kv))
            if (v != null && (v.equalsIgnoreCase(Store.s(o, "id")) || v.equalsIgnoreCase(Store.s(o, "value")))) return o;
        return null;
    }

    static String id(JsonObject o) {
        return o == null ? "-" : Store.s(o, "id");
    }

    static void register(StubServer s) {
        Store db = s.store;
        String acc = API + "OdishaAccount/", hc = acc + "HousingComplex/", oc = API + "OdishaComplaint/", of = API + "OdishaFeedback/";
        for (JsonObject c : Store.where(db.table("odComplaints"))) {
            if (!c.has("AGE_DAYS")) continue;
            long at = System.currentTimeMillis() - c.get("AGE_DAYS").getAsLong() * DAY;
            c.addProperty("_at", at);
            c.addProperty("reQ_FIN_YR", ComplaintRoutes.finYear(at));
            c.addProperty("comP_DATE", date(at));
            c.addProperty("entrY_DT", date(at));
            String[] slg = Store.s(c, "slg").split(" ");
            c.addProperty("compliancE_DATE", date(at + ComplaintRoutes.due(slg[0], slg[1])));
            c.addProperty("closE_DT", "ATTENDED".equals(Store.s(c, "stA_DESC")) ? date(at + DAY) : "");
        }

        s.on("GET", hc + "GetLocations", r -> list(db.table("odLocations").asList()));
        s.on("GET", hc + "GetHouseTypes", r -> list(Store.where(db.table("odHouseTypes"), "location", id(pick(db.table("odLocations"), r.q("locationDesc"))))));
        s.on("GET", hc + "GetHouseNos", r -> {
            String loc = id(pick(db.table("odLocations"), r.q("locationDesc")));
            return list(Store.where(db.table("odHouses"), "location", loc, "houseType", id(pick(db.table("odHouseTypes"), r.q("houseType"), "location", loc))));
        });
        s.on("GET", hc + "GetAddressDetails", r -> {
            String loc = id(pick(db.table("odLocations"), r.q("locationDesc")));
            JsonObject h = pick(db.table("odHouses"), r.q("houseNo"), "location", loc, "houseType", id(pick(db.table("odHouseTypes"), r.q("houseType"), "location", loc)));
            return h == null ? envelope(false, "Address not found", null) : envelope(true, "", h);
        });
        s.on("POST", acc + "VerifyUser", r -> {
            JsonObject b = r.json(), u = Store.first(db.table("odUsers"), "mobilE_NO", Store.s(b, "mobilE_NO"));
            if (u == null) return envelope(false, "This mobile number is not registered. Please register first.", null);
            for (String k : new String[] {"imeI_NO", "apP_VERSION"}) if (!Store.s(b, k).isEmpty()) u.addProperty(k, Store.s(b, k));
            return envelope(true, "", u);
        });
        s.on("POST", acc + "Register", r -> {
            JsonObject b = r.json(), u = new JsonObject();
            String mobile = Store.s(b, "mobilE_NO");
            if (mobile.length() != 10 || Store.first(db.table("odUsers"), "mobilE_NO", mobile) != null)
                return envelope(false, mobile.length() != 10 ? "Invalid mobile number" : "This mobile number is already registered", null);
            for (String k : USER_KEYS) u.addProperty(k, Store.s(b, k));
            JsonObject place = "Private House".equals(Store.s(b, "cusT_TYPE")) ? db.obj("odPrivateHouse") : pick(db.table("odLocations"), Store.s(b, "locatioN_DESC"));
            if (place == null) return envelope(false, "Unknown location", null);
            u.addProperty("connection", Store.s(place, "connection"));
            u.add("visiblE_TSL", place.get("visibleTsl"));
            db.table("odUsers").add(u);
            return envelope(true, "Registered successfully", u);
        });
        s.on("POST", oc + "UpdateAddress", r -> {
            JsonObject b = r.json(), u = Store.first(db.table("odUsers"), "mobilE_NO", Store.s(b, "mobileNo"));
            JsonObject loc = pick(db.table("odLocations"), Store.s(b, "locationDesc"));
            if (u == null || loc == null || Store.s(b, "address").isEmpty()) return envelope(false, u == null ? "User not found" : "Please select the address", null);
            u.addProperty("address", Store.s(b, "address"));
            u.addProperty("consumeR_NO", Store.s(b, "consumerNo"));
            u.addProperty("zonE_CODE", Store.s(b, "zoneCode"));
            u.addProperty("locatioN_DESC", id(loc));
            u.addProperty("connection", Store.s(loc, "connection"));
            u.add("visiblE_TSL", loc.get("visibleTsl"));
            return envelope(true, "Address updated successfully", u);
        });

        s.on("GET", oc + "GetDepartments", r -> list(Store.where(db.table("odDepartments"), "connection", r.q("connection"))));
        s.on("GET", oc + "GetSections", r -> list(Store.where(db.table("odSections"), "deptCode", r.q("deptCode"), "connection", r.q("connection"))));
        s.on("GET", oc + "GetJobLocations", r -> list(Store.where(db.table("odJobLocations"), "connection", r.q("connection"))));
        s.on("GET", oc + "GetJobs", r -> list(Store.where(db.table("odJobs"), "deptCode", r.q("deptCode"), "secCode", r.q("secCode"), "connection", r.q("connection"))));
        s.on("GET", oc + "TSLPlant/Address/GetPlant", r -> list(db.table("odPlants").asList()));
        s.on("GET", oc + "TSLPlant/Address/GetDepartments", r -> list(Store.where(db.table("odPlantDepts"), "plant", r.q("plant"))));
        s.on("GET", oc + "TSLPlant/Address/GetSubDepartments", r -> list(Store.where(db.table("odPlantSubDepts"), "plant", r.q("plant"), "dept", r.q("dept"))));
        s.on("GET", oc + "TSLPlant/Complaint/GetAddressDetails", r -> {
            JsonObject d = pick(db.table("odPlantDepts"), r.q("dept"), "plant", r.q("plant"));
            JsonObject sub = pick(db.table("odPlantSubDepts"), r.q("subDept"), "plant", r.q("plant"), "dept", id(d));
            return sub == null ? envelope(false, "Address not found", null) : envelope(true, "", sub);
        });
        s.on("GET", oc + "TSLPlant/Complaint/GetDepartments", r -> list(Store.where(db.table("odPlantCompDepts"), "jobDoneBy", r.q("jobDoneBy"), "customerType", r.q("customerType"))));
        s.on("GET", oc + "TSLPlant/Complaint/GetSections", r -> list(Store.where(db.table("odPlantSections"), "deptCode", r.q("deptCode"))));
        s.on("GET", oc + "TSLPlant/Complaint/GetJobs", r -> list(Store.where(db.table("odPlantJobs"), "deptCode", r.q("deptCode"), "secCode", r.q("secCode"))));
        s.on("GET", "/JSK_SERVICE_MOBILE_TEST/odishajson/odishaSectionIcon.json", r -> db.obj("odSectionIcons"));
        s.on("POST", oc + "UploadComplaintLogImage", r -> str(r.savedFileUrl()));

        s.on("POST", oc + "LogNewComplaint", r -> {
            JsonObject b = r.json();
            JsonObject u = Store.first(db.table("odUsers"), "mobilE_NO", Store.s(b, "mobilE_NO"), "cusT_PNO", Store.s(b, "peR_NO"));
            JsonObject job = Store.first(db.table("odJobs"), "joB_CODE", Store.s(b, "joB_CODE"), "deptCode", Store.s(b, "depT_CODE"));
            if (job == null) job = Store.first(db.table("odPlantJobs"), "joB_CODE", Store.s(b, "joB_CODE"), "deptCode", Store.s(b, "depT_CODE"));
            if (u == null || job == null) return envelope(false, u == null ? "Unknown user" : "Please select a valid job", null);
            JsonObject dept = Store.first(db.table("odDepartments"), "id", Store.s(b, "depT_CODE"));
            if (dept == null) dept = Store.first(db.table("odPlantCompDepts"), "id", Store.s(b, "depT_CODE"));
            long now = System.currentTimeMillis();
            String no = "OD" + db.nextId("odComplaint");
            JsonObject c = new JsonObject();
            c.addProperty("reQ_COMP_NO", no);
            c.addProperty("comP_DATE", date(now));
            c.addProperty("entrY_DT", date(now));
            c.addProperty("compliancE_DATE", date(now + ComplaintRoutes.due(Store.s(job, "joB_COMPLIANCE_TIME_EMP"), Store.s(job, "joB_COMPLIANCE_UNIT"))));
            c.addProperty("closE_DT", "");
            c.addProperty("cusT_REMARK", Store.s(b, "cusT_REMARKS"));
            for (String k : new String[] {"depT_REMARK", "feeD_DESC", "otherS_JOB_REMARK", "reply", "statuS_REMARKS", "tickeT_NO"}) c.addProperty(k, "");
            c.addProperty("joB_DESC", Store.s(job, "joB_DESC"));
            c.addProperty("piC_PATH", Store.s(b, "piC_PATH"));
            c.addProperty("reQ_DEPT_CODE", Store.s(b, "depT_CODE"));
            c.addProperty("reQ_FIN_YR", ComplaintRoutes.finYear(now));
            c.addProperty("reQ_PNO", Store.s(b, "peR_NO"));
            c.addProperty("reQ_SEC_CD", Store.s(b, "seC_CODE"));
            c.addProperty("reQ_ZONE_CD", Store.s(b, "zonE_CODE"));
            c.addProperty("slg", Store.s(job, "joB_COMPLIANCE_TIME_EMP") + " " + Store.s(job, "joB_COMPLIANCE_UNIT"));
            c.addProperty("stA_DESC", "LOGGED");
            c.addProperty("userid", Store.s(b, "mobilE_NO"));
            c.addProperty("reQ_ADDRESS", Store.s(b, "address"));
            c.addProperty("depT_DESC", Store.s(dept, "value"));
            c.addProperty("connection", Store.s(b, "connection"));
            c.addProperty("_at", now);
            c.add("request", b);
            db.table("odComplaints").add(c);
            return envelope(true, "Complaint logged successfully. Complaint No: " + no, no);
        });
        s.on("GET", oc + "GetComplaintStatus", r -> {
            List<JsonObject> out = Store.where(db.table("odComplaints"), "reQ_PNO", r.q("perNo"), "connection", r.q("connection"));
            out.removeIf(c -> !ComplaintRoutes.since(c, r.q("noOfMonth")));
            out.sort((a, b) -> Long.compare(b.get("_at").getAsLong(), a.get("_at").getAsLong()));
            return list(out);
        });
        s.on("GET", of + "GetComplaintsForFeedback", r -> {
            List<JsonObject> out = Store.where(db.table("odComplaints"), "reQ_PNO", r.q("perNo"), "connection", r.q("connection"), "stA_DESC", "ATTENDED", "feeD_DESC", "");
            return envelope(!out.isEmpty(), out.isEmpty() ? "No feedback pending" : "", out);
        });
        s.on("GET", of + "GetOdishaFeedbackReasonMasterData", r -> list(db.table("odFeedbackReasons").asList()));
        s.on("POST", of + "UpdateFeedback", r -> {
            JsonObject b = r.json();
            JsonObject c = Store.first(db.table("odComplaints"), "reQ_COMP_NO", Store.s(b, "compNo"), "reQ_PNO", Store.s(b, "pNo"), "reQ_FIN_YR", Store.s(b, "finYear"));
            String code = Store.s(b, "feedbackCode");
            if (c == null || !"ATTENDED".equals(Store.s(c, "stA_DESC")) || !Store.s(c, "feeD_DESC").isEmpty() || !code.matches("[0-3]"))
                return envelope(false, c == null ? "Complaint not found" : "Feedback cannot be given for this complaint", null);
            c.addProperty("feeD_DESC", ComplaintRoutes.FEEDBACK[Integer.parseInt(code)]);
            c.addProperty("feedbackCode", code);
            c.addProperty("feedbackReason", Store.s(b, "reason"));
            c.addProperty("feedbackRemark", Store.s(b, "remark"));
            return envelope(true, "Thank you for your feedback", Store.s(b, "compNo"));
        });
    }
}
