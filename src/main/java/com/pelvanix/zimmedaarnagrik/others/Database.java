/*
 * Keeps meter readings in one SQLite table, one row per reading. An AUTOINCREMENT id records the
 * order in which rows were inserted. addMeterReading writes one row at a time. The list queries
 * sort or group by that id, so results come back in insertion order. readings and its column
 * helpers rebuild ModelMeterReading objects for the full list and for a single meter.
 * getReadingMonthMeter adds up consumption for one meter and month.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvanix.zimmedaarnagrik.models.ModelMeterReading;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of the power meter readings downloaded for the logged-in user. Rows keep the
 * order in which they were added, which is the order the server sent them.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DB_NAME = "zimmedaarnagrik_meter.db";
    private static final String TABLE = "meter_reading";

    public Database(Context context) {
        // The schema version is 1. Raising it runs onUpgrade, which drops the table.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names match the keys in addMeterReading and the names that text and number
        // read back. A renamed column must change in all three places.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, PERNO TEXT, PYRL TEXT,"
                + " METERCARDNO TEXT, LASTREADING INTEGER, HOUSECODE TEXT, PRIVREADINGDT TEXT, CURRREADING INTEGER,"
                + " CURRDATE TEXT, EMPOLDBPCREDITPOCVAL TEXT, EMPISUBILLEDUNIT INTEGER, CONSUMPTIONVAL INTEGER,"
                + " EMPNEWBPCREDITPOCVAL TEXT, MONTH TEXT, EMPL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: any stored readings are lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addMeterReading(ModelMeterReading m) {
        ContentValues v = new ContentValues();
        // A null Integer from a getter is stored as SQL NULL, and number turns that NULL back into
        // null.
        v.put("PERNO", m.getPERNO());
        v.put("PYRL", m.getPYRL());
        v.put("METERCARDNO", m.getMETERCARDNO());
        v.put("LASTREADING", m.getLASTREADING());
        v.put("HOUSECODE", m.getHOUSECODE());
        v.put("PRIVREADINGDT", m.getPRIVREADINGDT());
        v.put("CURRREADING", m.getCURRREADING());
        v.put("CURRDATE", m.getCURRDATE());
        v.put("EMPOLDBPCREDITPOCVAL", m.getEMPOLDBPCREDITPOCVAL());
        v.put("EMPISUBILLEDUNIT", m.getEMPISUBILLEDUNIT());
        v.put("CONSUMPTIONVAL", m.getCONSUMPTIONVAL());
        v.put("EMPNEWBPCREDITPOCVAL", m.getEMPNEWBPCREDITPOCVAL());
        v.put("MONTH", m.getMONTH());
        v.put("EMPL", m.getEMPL());
        getWritableDatabase().insert(TABLE, null, v);
    }

    /** Removes the stored readings before a fresh download. */
    public void deleteMeter() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Clears everything this store holds, on log out. */
    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** The distinct meter card numbers, in the order they were first stored. */
    public List<String> meterNumberList() {
        // GROUP BY merges repeated card numbers, and ORDER BY MIN(id) orders each group by its
        // earliest row. Example: rows A(id 1), B(id 2), A(id 3) give [A, B].
        return strings("SELECT METERCARDNO FROM " + TABLE + " GROUP BY METERCARDNO ORDER BY MIN(id)");
    }

    /** The distinct months, in the order they were first stored. */
    public List<String> getMonths() {
        return strings("SELECT MONTH FROM " + TABLE + " GROUP BY MONTH ORDER BY MIN(id)");
    }

    public List<ModelMeterReading> geAllReadingMeter() {
        // ORDER BY id returns rows in the order addMeterReading stored them.
        return readings("SELECT * FROM " + TABLE + " ORDER BY id");
    }

    public List<ModelMeterReading> getReadingByMeter(String meter) {
        // The meter is bound as a ? argument, not joined into the SQL text.
        return readings("SELECT * FROM " + TABLE + " WHERE METERCARDNO = ? ORDER BY id", meter);
    }

    /** The consumption of one meter in one month, 0 when nothing is stored for it. */
    public int getReadingMonthMeter(String meter, String month) {
        // TOTAL yields 0.0 rather than NULL when no row matches, and it always returns one row.
        // Rows of 120 and 35 for the same meter and month give 155.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT TOTAL(CONSUMPTIONVAL) FROM " + TABLE
                + " WHERE METERCARDNO = ? AND MONTH = ?", new String[]{meter, month})) {
            // getInt drops any fraction of the TOTAL value.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private List<String> strings(String sql) {
        List<String> list = new ArrayList<>();
        // Each row's first column is read as a string, so a NULL value becomes a null entry in the
        // list.
        try (Cursor c = getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    private List<ModelMeterReading> readings(String sql, String... args) {
        List<ModelMeterReading> list = new ArrayList<>();
        // try-with-resources closes the cursor even when building a model throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(new ModelMeterReading(text(c, "PERNO"), text(c, "PYRL"), text(c, "METERCARDNO"),
                        number(c, "LASTREADING"), text(c, "HOUSECODE"), text(c, "PRIVREADINGDT"), number(c, "CURRREADING"),
                        text(c, "CURRDATE"), text(c, "EMPOLDBPCREDITPOCVAL"), number(c, "EMPISUBILLEDUNIT"),
                        number(c, "CONSUMPTIONVAL"), text(c, "EMPNEWBPCREDITPOCVAL"), text(c, "MONTH"), text(c, "EMPL")));
            }
        }
        return list;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select this
        // column. The callers here all use SELECT *.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static Integer number(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // The isNull check is needed because getInt returns 0 for NULL, which would make a missing
        // reading look like zero.
        return c.isNull(i) ? null : c.getInt(i);
    }
}
