// Stand-in for the app's backend: power and water meter history, the meter reading schedule, posted readings and their uploads, utility bills and tariff.
package backend;

import static backend.StartRoutes.API;
import static backend.EventRoutes.now;
import static backend.EventRoutes.pick;
import static backend.Store.s;
import static backend.Store.where;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class MeterRoutes {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", API + "Report/GetPowerMeterData", r -> {
            List<JsonObject> l = where(st.table("powerMeters"), "userID", r.q("userID")).stream()
                .map(m -> pick(m, "meter_card_no", "meterDetails")).collect(Collectors.toList());
            return StubServer.str(l.isEmpty() ? "0" : l);
        });
        s.on("GET", API + "WaterMeter/GetWaterMeterReading", r -> {
            List<JsonObject> l = where(st.table("waterBills"), "perno", r.q("perno"), "houseid", r.q("houseid")).stream()
                .map(m -> pick(m, "BILL_DATE", "WATERUNIT")).collect(Collectors.toList());
            return StubServer.str(l.isEmpty() ? "0" : l);
        });
        s.on("GET", API + "JskService/GetBPFacilitySchedule", r -> {
            String month = now("yyyy-MM");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : where(st.table("facilityMeters"), "userID", r.q("userID"))) {
                JsonObject row = EventRoutes.without(m, "userID");
                row.addProperty("id", 0);
                row.addProperty("CURNT_DATE", now("dd/MM/yyyy"));
                for (JsonObject rd : where(st.table("meterReadings"), "user", r.q("userID"), "meterSerialNo", s(m, "METER_SERIAL_NO"))) {
                    boolean thisMonth = s(rd, "month").equals(month);
                    row.addProperty(thisMonth ? "CURRENT_METER_READING" : "LAST_READING", s(rd, "meterReading"));
                    if (!thisMonth) row.addProperty("LAST_RD_DT", s(rd, "date"));
                    if (!thisMonth) continue;
                    row.addProperty("CURRENT_METER_READING_KVA", s(rd, "meterReadingKva"));
                    row.addProperty("CURRENT_METER_READING_DT", s(rd, "date"));
                    row.add("PIC_PATH", rd.get("imagePath"));
                    row.add("IMG_PATH_KVAH", rd.get("imagePathKvah"));
                    row.add("VIDEO_PATH", rd.get("videoPath"));
                }
                out.add(row);
            }
            return StubServer.str(out);
        });
        s.on("POST", "/JSK_SERVICE_MOBILE/api/PowerMeter/PostMeterReadingData", r -> {
            JsonObject b = r.json();
            String user = s(b, "empPerNo").isEmpty() ? s(b, "bpNo") : s(b, "empPerNo");
            if (where(st.table("facilityMeters"), "userID", user, "METER_SERIAL_NO", s(b, "meterSerialNo")).isEmpty()) return StubServer.str("0");
            String month = now("yyyy-MM");
            where(st.table("meterReadings"), "user", user, "meterSerialNo", s(b, "meterSerialNo"), "month", month).forEach(st.table("meterReadings")::remove);
            JsonObject rd = b.deepCopy();
            rd.addProperty("user", user);
            rd.addProperty("month", month);
            rd.addProperty("date", now("dd/MM/yyyy"));
            for (String k : new String[] {"imagePath", "imagePathKvah", "videoPath"}) if (s(rd, k).isEmpty()) rd.add(k, null);
            st.table("meterReadings").add(rd);
            return StubServer.str("1");
        });
        s.on("POST", "/JSK_SERVICE_MOBILE/api/PowerMeter/UploadPowerMeterImage", r -> StubServer.str(r.savedFileUrl()));
        s.on("POST", "/JSK_SERVICE_MOBILE/api/PowerMeter/UploadPowerMeterVideo", r -> StubServer.str(r.savedFileUrl()));
        s.on("GET", API + "Report/GetUtilityBillAndPaymentDtls", r -> StubServer.str(where(st.table("utilityBills"), "bpNo", r.q("bpNO")).stream()
            .map(b -> pick(b, "ELAST_READING", "ECURRENT_READING", "EMETER_STATUS", "ETOTAL", "ORENT", "MC_CC", "MISC_CHARGE")).collect(Collectors.toList())));
        s.on("GET", API + "Bill/GetBillDates", r -> StubServer.envelope(true, "Success", where(st.table("utilityBills"), "bpNo", r.q("bpNO")).stream()
            .map(b -> pick(b, "bilL_DATE", "bilL_NO", "billdate")).collect(Collectors.toList())));
        s.on("GET", API + "Bill/GetElectricalConsumedTrend", r -> StubServer.envelope(true, "Success", where(st.table("utilityBills"), "bpNo", r.q("bpNo")).stream()
            .map(b -> {
                JsonObject t = pick(b, "bilL_DATE", "billdate", "econsumeD_UNIT", "ecurrenT_READING", "eratE_CATEGORY", "nO_OF_PAGES", "wchargE_UNIT", "wcurR_READING", "wratE_CATEGORY");
                t.addProperty("bP_NO", s(b, "bpNo"));
                return t;
            }).collect(Collectors.toList())));
        s.on("GET", "/JSK_SERVICE_MOBILE/TariffPlan/tariff-data.json", r -> st.obj("tariff"));
        s.on("GET", API + "JskService/GetMeterDemoPath", r -> StubServer.envelope(true, "Success", st.table("meterDemo")));
    }
}
