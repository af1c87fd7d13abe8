/*
 * Room database for AppDatabase, with four tables: facility schedule items, TDN statuses, app menu
 * entries and notifications. createOpenHelper builds a RoomOpenHelper for schema version 2, whose
 * delegate creates, drops and opens those tables. createInvalidationTracker lists the same tables
 * so observers learn about writes. dbDao lazily builds a single DbDao_Impl for this database.
 */
package com.pelvanix.zimmedaarnagrik.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room's implementation of AppDatabase, written in the generated style. The tables and columns are
 * the ones DbDao_Impl's SQL reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // createAllTables writes this into Room's master table, and RoomOpenHelper compares it on open,
  // so it has to change whenever the tables change.
  private static final String IDENTITY_HASH = "zimmedardb-v2-dbdao-impl";

  // volatile so a thread reading _dbDao outside the lock in dbDao sees a fully built instance.
  private volatile DbDao _dbDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2. RoomOpenHelper uses the configuration's migrations when versions differ, and
    // dropAllTables below is what it runs when it recreates the database instead.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column except the autoincrement id is nullable TEXT, so the entity's other fields
        // may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ModelFacilityScheduleItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT, `COMPANY_CODE` TEXT, `CONTRACT_AC` TEXT, `DT_RANGE` TEXT, `EMP_PERNO` TEXT, `FACILITY` TEXT, `INSTALLATION` TEXT, `METER_SERIAL_NO` TEXT, `MRU` TEXT, `PARTNER` TEXT, `PORTION` TEXT, `SCH_READ_DAY` TEXT, `CURRENT_DATE_TIME` TEXT, `PREVIOUS_METER_READING` TEXT, `LAST_RD_DT` TEXT, `CURRENT_METER_READING` TEXT, `CURRENT_METER_READING_KVA` TEXT, `CURRENT_METER_READING_DT` TEXT, `PIC_PATH` TEXT, `PIC_PATH_KVAH` TEXT, `VIDEO_PATH` TEXT, `DEPT_UPDATED` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ModelStatusTDN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `house_id` TEXT, `job_desc` TEXT, `occup_id` TEXT, `req_num` TEXT, `req_prefix` TEXT, `update_at` TEXT, `status` TEXT)");
        // MENU_SEQ and ALERT are NOT NULL, so inserts must supply values for them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ModelAppMenu` (`menuId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DRAWER` TEXT, `ENABLED` TEXT, `HOME` TEXT, `MENU_ICON_PATH` TEXT, `MENU_NAME` TEXT, `MENU_SEQ` INTEGER NOT NULL, `ALERT` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ModelAppNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `readStatus` INTEGER NOT NULL, `title` TEXT, `body` TEXT, `time` INTEGER NOT NULL)");
        // The master table has to be created and filled last, after the entity tables it
        // describes.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ModelFacilityScheduleItem`");
        db.execSQL("DROP TABLE IF EXISTS `ModelStatusTDN`");
        db.execSQL("DROP TABLE IF EXISTS `ModelAppMenu`");
        db.execSQL("DROP TABLE IF EXISTS `ModelAppNotification`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database and invalidation tracker must be wired up on every open, or observed
        // queries never hear about writes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The configuration's name picks the file; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above, or writes to a missing one are never
    // reported to observers.
    return new InvalidationTracker(this, "ModelFacilityScheduleItem", "ModelStatusTDN", "ModelAppMenu", "ModelAppNotification");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, so clearAllTables has to be called from a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes run in one transaction, so either all tables are emptied or none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ModelFacilityScheduleItem`");
      _db.execSQL("DELETE FROM `ModelStatusTDN`");
      _db.execSQL("DELETE FROM `ModelAppMenu`");
      _db.execSQL("DELETE FROM `ModelAppNotification`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DbDao dbDao() {
    // Double-checked locking: the lock is taken only while _dbDao is still null, and the null
    // check is repeated inside it.
    if (_dbDao != null) {
      return _dbDao;
    } else {
      synchronized(this) {
        if(_dbDao == null) {
          _dbDao = new DbDao_Impl(this);
        }
        return _dbDao;
      }
    }
  }
}
