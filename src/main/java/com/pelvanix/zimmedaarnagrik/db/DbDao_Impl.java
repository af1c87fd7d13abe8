/*
 * Implements DbDao with Room over four SQLite tables: facility schedule items, status records, app
 * menu entries and app notifications. Each single-row insert runs the table's
 * EntityInsertionAdapter inside its own transaction. The whole-table deletes and the read-status
 * update borrow a SharedSQLiteStatement, run it in a transaction and hand it back in a finally
 * block. The queries acquire a RoomSQLiteQuery, run it through DBUtil.query and map each cursor
 * row into a model by column name, then close the cursor and release the query whatever happens.
 * The only shared state is the RoomDatabase given to the constructor and the statement objects
 * built from it once; every method blocks the calling thread.
 */
package com.pelvanix.zimmedaarnagrik.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN;
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu;
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification;
import com.pelvanix.zimmedaarnagrik.models.ModelFacilityScheduleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no data of its own: every call goes through __db, and the adapters and shared statements
 * built in the constructor are reused by every later call rather than rebuilt.
 */
public final class DbDao_Impl implements DbDao {
  /**
   * The one database that all adapters, shared statements and queries below are bound to; every
   * method checks its transaction state here and opens, commits or ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one ModelFacilityScheduleItem per insert call; the 23 column names in its SQL and the
   * 1-based indexes used in its bind method must stay in the same order, or values land in the
   * wrong columns.
   */
  private final EntityInsertionAdapter<ModelFacilityScheduleItem> __insertionAdapterOfModelFacilityScheduleItem;

  /**
   * Writes ModelStatusTDN rows, eight columns, with the same replace-on-conflict rule and the same
   * zero-id handling as the other adapters.
   */
  private final EntityInsertionAdapter<ModelStatusTDN> __insertionAdapterOfModelStatusTDN;

  /**
   * Writes ModelAppMenu rows; it is the only adapter that turns a boolean field into an integer
   * before storing it.
   */
  private final EntityInsertionAdapter<ModelAppMenu> __insertionAdapterOfModelAppMenu;

  /**
   * Writes ModelAppNotification rows, including the integer read flag that countUnreadNotification
   * and updateReadStatus rely on.
   */
  private final EntityInsertionAdapter<ModelAppNotification> __insertionAdapterOfModelAppNotification;

  /**
   * This and the next four statements each carry one fixed SQL string; a caller must acquire the
   * compiled statement before use and release it afterwards so later calls can reuse it instead of
   * compiling again. This one empties the schedule-item table for delete().
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Empties ModelStatusTDN for statusDelete(); it has no WHERE clause, so every status row goes.
   */
  private final SharedSQLiteStatement __preparedStmtOfStatusDelete;

  /**
   * Empties ModelAppMenu for deleteAppMenu(), removing home and drawer entries alike.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppMenu;

  /**
   * Empties ModelAppNotification for deleteAppNotification(), read and unread rows alike.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppNotification;

  /**
   * The only shared statement with a parameter: the notification id, bound at index 1 by
   * updateReadStatus before each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateReadStatus;

  /**
   * Only builds objects; SQL is asked for through createQuery when a statement is first compiled,
   * so the constructor itself does not touch the database file.
   */
  public DbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModelFacilityScheduleItem = new EntityInsertionAdapter<ModelFacilityScheduleItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that clashes with an existing key or unique value delete the
        // old row and store the new one, instead of failing. nullif(?, 0) turns an id of 0 into
        // NULL, which lets SQLite assign a new key: an item with id 0 becomes a new row, while an
        // item with id 7 replaces any row already stored under 7.
        return "INSERT OR REPLACE INTO `ModelFacilityScheduleItem` (`id`,`itemId`,`COMPANY_CODE`,`CONTRACT_AC`,`DT_RANGE`,`EMP_PERNO`,`FACILITY`,`INSTALLATION`,`METER_SERIAL_NO`,`MRU`,`PARTNER`,`PORTION`,`SCH_READ_DAY`,`CURRENT_DATE_TIME`,`PREVIOUS_METER_READING`,`LAST_RD_DT`,`CURRENT_METER_READING`,`CURRENT_METER_READING_KVA`,`CURRENT_METER_READING_DT`,`PIC_PATH`,`PIC_PATH_KVAH`,`VIDEO_PATH`,`DEPT_UPDATED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelFacilityScheduleItem value) {
        // Placeholder 1 is the id; it is bound as a plain long because the id is a primitive, and
        // a value of 0 becomes NULL through the nullif in the SQL.
        stmt.bindLong(1, value.getId());
        // Every nullable String below follows one pattern: a null field is written as SQL NULL and
        // never passed to bindString; any other value is bound as text at the placeholder matching
        // its column's position.
        if (value.getBAGAN() == null) {
          stmt.bindNull(2);
        } else {
          // The itemId column takes its value from getBAGAN(); getMeter and getMeterByType read
          // that column back into the same constructor slot, so the two sides must change
          // together.
          stmt.bindString(2, value.getBAGAN());
        }
        if (value.getCOMPANYCODE() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCOMPANYCODE());
        }
        if (value.getCONTRACTAC() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCONTRACTAC());
        }
        if (value.getDTRANGE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDTRANGE());
        }
        if (value.getEMPPERNO() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEMPPERNO());
        }
        if (value.getFACILITY() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFACILITY());
        }
        if (value.getINSTALLATION() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getINSTALLATION());
        }
        if (value.getMETERSERIALNO() == null) {
          stmt.bindNull(9);
        } else {
          // Meter serial numbers are stored as text, so any leading zeros in the string survive
          // the round trip.
          stmt.bindString(9, value.getMETERSERIALNO());
        }
        if (value.getMRU() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMRU());
        }
        if (value.getPARTNER() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPARTNER());
        }
        if (value.getPORTION() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPORTION());
        }
        if (value.getSCHREADDAY() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSCHREADDAY());
        }
        if (value.getCURRENT_DATE_TIME() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCURRENT_DATE_TIME());
        }
        // Placeholder 15 is the PREVIOUS_METER_READING column, filled from getLastMeterReading();
        // the column name and the getter name differ, so keep them paired when editing.
        if (value.getLastMeterReading() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastMeterReading());
        }
        if (value.getLAST_RD_DT() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLAST_RD_DT());
        }
        if (value.getCURRENT_METER_READING() == null) {
          stmt.bindNull(17);
        } else {
          // Readings are bound as strings, not numbers, so SQLite stores the text as given and no
          // numeric rounding happens here.
          stmt.bindString(17, value.getCURRENT_METER_READING());
        }
        if (value.getCURRENT_METER_READING_KVA() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCURRENT_METER_READING_KVA());
        }
        if (value.getCURRENT_METER_READING_DT() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCURRENT_METER_READING_DT());
        }
        if (value.getPIC_PATH() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPIC_PATH());
        }
        if (value.getPIC_PATH_KVAH() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPIC_PATH_KVAH());
        }
        if (value.getVIDEO_PATH() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getVIDEO_PATH());
        }
        // Placeholder 23 is the last one and matches DEPT_UPDATED; adding a column means adding it
        // to createQuery, to this method at the same position and to the constructor call in both
        // meter queries.
        if (value.getDEPT_UPDATED() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDEPT_UPDATED());
        }
      }
    };
    this.__insertionAdapterOfModelStatusTDN = new EntityInsertionAdapter<ModelStatusTDN>(__db) {
      @Override
      public String createQuery() {
        // Same scheme as the schedule items: a status id of 0 becomes NULL and gets a new key, any
        // other id replaces the row holding it.
        return "INSERT OR REPLACE INTO `ModelStatusTDN` (`id`,`house_id`,`job_desc`,`occup_id`,`req_num`,`req_prefix`,`update_at`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelStatusTDN value) {
        // The id goes first; each text field after it is null-checked before binding, in the order
        // the columns are listed above.
        stmt.bindLong(1, value.getId());
        if (value.getHouseid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHouseid());
        }
        if (value.getJoBDESC() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJoBDESC());
        }
        if (value.getOccupantid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOccupantid());
        }
        // req_num is the value that statusReqNo lists and statusByReqNo filters on, so it is
        // stored exactly as the model holds it.
        if (value.getReQNUMBER() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReQNUMBER());
        }
        if (value.getReQPREFIX() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReQPREFIX());
        }
        // The update_at column is filled from getStatuSUPDTDATE(); statusByReqNo and statusAll
        // read it back into the same constructor position.
        if (value.getStatuSUPDTDATE() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatuSUPDTDATE());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
      }
    };
    this.__insertionAdapterOfModelAppMenu = new EntityInsertionAdapter<ModelAppMenu>(__db) {
      @Override
      public String createQuery() {
        // menuId is the key column here; a menu with menuId 0 is inserted as a new row, and any
        // other menuId replaces the stored menu with that id.
        return "INSERT OR REPLACE INTO `ModelAppMenu` (`menuId`,`DRAWER`,`ENABLED`,`HOME`,`MENU_ICON_PATH`,`MENU_NAME`,`MENU_SEQ`,`ALERT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelAppMenu value) {
        stmt.bindLong(1, value.getMenuId());
        if (value.getDrawer() == null) {
          stmt.bindNull(2);
        } else {
          // DRAWER, ENABLED and HOME are stored as text; the two menu queries select rows where
          // HOME or DRAWER equals 'Y', so other spellings fall out of those lists.
          stmt.bindString(2, value.getDrawer());
        }
        if (value.getEnabled() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnabled());
        }
        if (value.getHome() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHome());
        }
        if (value.getMenuIconPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMenuIconPath());
        }
        if (value.getMenuName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMenuName());
        }
        // MENU_SEQ is a primitive int, so it needs no null check; the menu queries sort on this
        // number.
        stmt.bindLong(7, value.getMenuSeq());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // menu queries map any non-zero value back to true.
        final int _tmp = value.isAlert() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__insertionAdapterOfModelAppNotification = new EntityInsertionAdapter<ModelAppNotification>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ModelAppNotification` (`id`,`readStatus`,`title`,`body`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelAppNotification value) {
        // A notification with id 0 is inserted as a new row; any other id replaces the stored
        // notification with the same id, which also overwrites its read flag.
        stmt.bindLong(1, value.getId());
        // readStatus is stored as the given integer; countUnreadNotification counts only rows
        // where it is 0, and updateReadStatus sets it to 1.
        stmt.bindLong(2, value.getReadStatus());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        // time is a primitive long, so it is always bound; reads fetch it back with getLong, so
        // values beyond the int range are kept.
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every schedule item is removed in one statement; the table itself
        // stays.
        final String _query = "DELETE FROM ModelFacilityScheduleItem";
        return _query;
      }
    };
    this.__preparedStmtOfStatusDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ModelStatusTDN";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAppMenu = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ModelAppMenu";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAppNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ModelAppNotification";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 whatever its current value, so running it twice for the same id
        // leaves the row as it was after the first run; an id that matches no row changes nothing.
        final String _query = "UPDATE ModelAppNotification SET readStatus = 1 WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction: if the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the change back before the exception reaches the caller.
   */
  @Override
  public void newMeter(final ModelFacilityScheduleItem meter) {
    // Room's check that this blocking call is not made inside a suspending coroutine transaction;
    // it throws if it is, before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModelFacilityScheduleItem.insert(meter);
      // Marking success must come after the insert and before endTransaction; without it,
      // endTransaction would roll the new row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as newMeter, for one status record; a record whose id is already
   * stored replaces the old one.
   */
  @Override
  public void statusAdd(final ModelStatusTDN modelStatusTDN) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModelStatusTDN.insert(modelStatusTDN);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as newMeter, for one menu entry; re-adding a menu with the same
   * menuId overwrites it rather than duplicating it.
   */
  @Override
  public void addMenu(final ModelAppMenu model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModelAppMenu.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as newMeter, for one notification; a stored notification with the
   * same id is overwritten, read flag included.
   */
  @Override
  public void addNotification(final ModelAppNotification model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModelAppNotification.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the DELETE removed, taken from executeUpdateDelete: 12 stored schedule
   * items give 12, an empty table gives 0.
   */
  @Override
  public int delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction opens and handed back in the finally block,
    // after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The count is captured before commit; returning from inside try still runs the finally
      // block, so the transaction ends and the statement is released first.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction frees the shared statement for the next caller; skipping it
      // would make later calls compile a fresh statement each time.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Same acquire, run, commit, release sequence as delete(), for ModelStatusTDN; the result is the
   * number of status rows removed.
   */
  @Override
  public int statusDelete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfStatusDelete.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfStatusDelete.release(_stmt);
    }
  }

  /**
   * Same sequence as delete(), for ModelAppMenu; a table holding 6 menu entries returns 6.
   */
  @Override
  public int deleteAppMenu() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppMenu.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAppMenu.release(_stmt);
    }
  }

  /**
   * Same sequence as delete(), for ModelAppNotification; afterwards countUnreadNotification
   * returns 0.
   */
  @Override
  public int deleteAppNotification() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppNotification.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAppNotification.release(_stmt);
    }
  }

  /**
   * Marks one notification as read. The number of rows changed is discarded, so the caller cannot
   * tell whether the id existed.
   */
  @Override
  public void updateReadStatus(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadStatus.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; the binding stays on the acquired statement
    // until it is released.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadStatus.release(_stmt);
    }
  }

  /**
   * Lists each FACILITY value once, sorted ascending. SQLite keeps NULLs together under DISTINCT
   * and sorts NULL before any text, so rows with no facility show up as a single null at the front
   * of the list.
   */
  @Override
  public List<String> getType() {
    final String _sql = "SELECT DISTINCT FACILITY FROM ModelFacilityScheduleItem ORDER BY FACILITY ASC";
    // The 0 is the number of bound arguments; the pooled query object is handed back through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db and returns a cursor over all matching rows; the try block that
    // follows exists so the cursor is closed on every path.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list to the row count up front; an empty table yields an empty list,
      // never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column; a NULL there becomes a null element rather than
        // being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelFacilityScheduleItem> getMeter() {
    final String _sql = "SELECT *  FROM ModelFacilityScheduleItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name because SELECT * gives columns in table order; if any
      // name is missing from the table, getColumnIndexOrThrow throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The itemId column maps to the BAGAN value, the same pairing the insert adapter uses.
      final int _cursorIndexOfBAGAN = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCOMPANYCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "COMPANY_CODE");
      final int _cursorIndexOfCONTRACTAC = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTRACT_AC");
      final int _cursorIndexOfDTRANGE = CursorUtil.getColumnIndexOrThrow(_cursor, "DT_RANGE");
      final int _cursorIndexOfEMPPERNO = CursorUtil.getColumnIndexOrThrow(_cursor, "EMP_PERNO");
      final int _cursorIndexOfFACILITY = CursorUtil.getColumnIndexOrThrow(_cursor, "FACILITY");
      final int _cursorIndexOfINSTALLATION = CursorUtil.getColumnIndexOrThrow(_cursor, "INSTALLATION");
      final int _cursorIndexOfMETERSERIALNO = CursorUtil.getColumnIndexOrThrow(_cursor, "METER_SERIAL_NO");
      final int _cursorIndexOfMRU = CursorUtil.getColumnIndexOrThrow(_cursor, "MRU");
      final int _cursorIndexOfPARTNER = CursorUtil.getColumnIndexOrThrow(_cursor, "PARTNER");
      final int _cursorIndexOfPORTION = CursorUtil.getColumnIndexOrThrow(_cursor, "PORTION");
      final int _cursorIndexOfSCHREADDAY = CursorUtil.getColumnIndexOrThrow(_cursor, "SCH_READ_DAY");
      final int _cursorIndexOfCURRENTDATETIME = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_DATE_TIME");
      final int _cursorIndexOfLastMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "PREVIOUS_METER_READING");
      final int _cursorIndexOfLASTRDDT = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_RD_DT");
      final int _cursorIndexOfCURRENTMETERREADING = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING");
      final int _cursorIndexOfCURRENTMETERREADINGKVA = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING_KVA");
      final int _cursorIndexOfCURRENTMETERREADINGDT = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING_DT");
      final int _cursorIndexOfPICPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "PIC_PATH");
      final int _cursorIndexOfPICPATHKVAH = CursorUtil.getColumnIndexOrThrow(_cursor, "PIC_PATH_KVAH");
      final int _cursorIndexOfVIDEOPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "VIDEO_PATH");
      final int _cursorIndexOfDEPTUPDATED = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPT_UPDATED");
      final List<ModelFacilityScheduleItem> _result = new ArrayList<ModelFacilityScheduleItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelFacilityScheduleItem _item;
        final int _tmpId;
        // The id is read with getInt, so it is always a number; a NULL stored in that column would
        // read as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBAGAN;
        // Each text column is checked with isNull first so a NULL comes back as null.
        if (_cursor.isNull(_cursorIndexOfBAGAN)) {
          _tmpBAGAN = null;
        } else {
          _tmpBAGAN = _cursor.getString(_cursorIndexOfBAGAN);
        }
        final String _tmpCOMPANYCODE;
        if (_cursor.isNull(_cursorIndexOfCOMPANYCODE)) {
          _tmpCOMPANYCODE = null;
        } else {
          _tmpCOMPANYCODE = _cursor.getString(_cursorIndexOfCOMPANYCODE);
        }
        final String _tmpCONTRACTAC;
        if (_cursor.isNull(_cursorIndexOfCONTRACTAC)) {
          _tmpCONTRACTAC = null;
        } else {
          _tmpCONTRACTAC = _cursor.getString(_cursorIndexOfCONTRACTAC);
        }
        final String _tmpDTRANGE;
        if (_cursor.isNull(_cursorIndexOfDTRANGE)) {
          _tmpDTRANGE = null;
        } else {
          _tmpDTRANGE = _cursor.getString(_cursorIndexOfDTRANGE);
        }
        final String _tmpEMPPERNO;
        if (_cursor.isNull(_cursorIndexOfEMPPERNO)) {
          _tmpEMPPERNO = null;
        } else {
          _tmpEMPPERNO = _cursor.getString(_cursorIndexOfEMPPERNO);
        }
        final String _tmpFACILITY;
        if (_cursor.isNull(_cursorIndexOfFACILITY)) {
          _tmpFACILITY = null;
        } else {
          _tmpFACILITY = _cursor.getString(_cursorIndexOfFACILITY);
        }
        final String _tmpINSTALLATION;
        if (_cursor.isNull(_cursorIndexOfINSTALLATION)) {
          _tmpINSTALLATION = null;
        } else {
          _tmpINSTALLATION = _cursor.getString(_cursorIndexOfINSTALLATION);
        }
        final String _tmpMETERSERIALNO;
        if (_cursor.isNull(_cursorIndexOfMETERSERIALNO)) {
          _tmpMETERSERIALNO = null;
        } else {
          _tmpMETERSERIALNO = _cursor.getString(_cursorIndexOfMETERSERIALNO);
        }
        final String _tmpMRU;
        if (_cursor.isNull(_cursorIndexOfMRU)) {
          _tmpMRU = null;
        } else {
          _tmpMRU = _cursor.getString(_cursorIndexOfMRU);
        }
        final String _tmpPARTNER;
        if (_cursor.isNull(_cursorIndexOfPARTNER)) {
          _tmpPARTNER = null;
        } else {
          _tmpPARTNER = _cursor.getString(_cursorIndexOfPARTNER);
        }
        final String _tmpPORTION;
        if (_cursor.isNull(_cursorIndexOfPORTION)) {
          _tmpPORTION = null;
        } else {
          _tmpPORTION = _cursor.getString(_cursorIndexOfPORTION);
        }
        final String _tmpSCHREADDAY;
        if (_cursor.isNull(_cursorIndexOfSCHREADDAY)) {
          _tmpSCHREADDAY = null;
        } else {
          _tmpSCHREADDAY = _cursor.getString(_cursorIndexOfSCHREADDAY);
        }
        final String _tmpCURRENT_DATE_TIME;
        if (_cursor.isNull(_cursorIndexOfCURRENTDATETIME)) {
          _tmpCURRENT_DATE_TIME = null;
        } else {
          _tmpCURRENT_DATE_TIME = _cursor.getString(_cursorIndexOfCURRENTDATETIME);
        }
        final String _tmpLastMeterReading;
        if (_cursor.isNull(_cursorIndexOfLastMeterReading)) {
          _tmpLastMeterReading = null;
        } else {
          _tmpLastMeterReading = _cursor.getString(_cursorIndexOfLastMeterReading);
        }
        final String _tmpLAST_RD_DT;
        if (_cursor.isNull(_cursorIndexOfLASTRDDT)) {
          // LAST_RD_DT is returned as stored text; nothing here parses or checks dates.
          _tmpLAST_RD_DT = null;
        } else {
          _tmpLAST_RD_DT = _cursor.getString(_cursorIndexOfLASTRDDT);
        }
        final String _tmpCURRENT_METER_READING;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADING)) {
          _tmpCURRENT_METER_READING = null;
        } else {
          _tmpCURRENT_METER_READING = _cursor.getString(_cursorIndexOfCURRENTMETERREADING);
        }
        final String _tmpCURRENT_METER_READING_KVA;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADINGKVA)) {
          _tmpCURRENT_METER_READING_KVA = null;
        } else {
          _tmpCURRENT_METER_READING_KVA = _cursor.getString(_cursorIndexOfCURRENTMETERREADINGKVA);
        }
        final String _tmpCURRENT_METER_READING_DT;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADINGDT)) {
          _tmpCURRENT_METER_READING_DT = null;
        } else {
          _tmpCURRENT_METER_READING_DT = _cursor.getString(_cursorIndexOfCURRENTMETERREADINGDT);
        }
        final String _tmpPIC_PATH;
        if (_cursor.isNull(_cursorIndexOfPICPATH)) {
          _tmpPIC_PATH = null;
        } else {
          _tmpPIC_PATH = _cursor.getString(_cursorIndexOfPICPATH);
        }
        final String _tmpPIC_PATH_KVAH;
        if (_cursor.isNull(_cursorIndexOfPICPATHKVAH)) {
          _tmpPIC_PATH_KVAH = null;
        } else {
          _tmpPIC_PATH_KVAH = _cursor.getString(_cursorIndexOfPICPATHKVAH);
        }
        final String _tmpVIDEO_PATH;
        if (_cursor.isNull(_cursorIndexOfVIDEOPATH)) {
          _tmpVIDEO_PATH = null;
        } else {
          _tmpVIDEO_PATH = _cursor.getString(_cursorIndexOfVIDEOPATH);
        }
        final String _tmpDEPT_UPDATED;
        if (_cursor.isNull(_cursorIndexOfDEPTUPDATED)) {
          _tmpDEPT_UPDATED = null;
        } else {
          _tmpDEPT_UPDATED = _cursor.getString(_cursorIndexOfDEPTUPDATED);
        }
        // Argument order must match the constructor's parameter order; the values are passed in
        // the same order as the insert's column list, from id to DEPT_UPDATED.
        _item = new ModelFacilityScheduleItem(_tmpId,_tmpBAGAN,_tmpCOMPANYCODE,_tmpCONTRACTAC,_tmpDTRANGE,_tmpEMPPERNO,_tmpFACILITY,_tmpINSTALLATION,_tmpMETERSERIALNO,_tmpMRU,_tmpPARTNER,_tmpPORTION,_tmpSCHREADDAY,_tmpCURRENT_DATE_TIME,_tmpLastMeterReading,_tmpLAST_RD_DT,_tmpCURRENT_METER_READING,_tmpCURRENT_METER_READING_KVA,_tmpCURRENT_METER_READING_DT,_tmpPIC_PATH,_tmpPIC_PATH_KVAH,_tmpVIDEO_PATH,_tmpDEPT_UPDATED);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelFacilityScheduleItem> getMeterByType(final String facility) {
    final String _sql = "SELECT *  FROM ModelFacilityScheduleItem WHERE FACILITY = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding goes to placeholder 1, the only one in the query; acquire was given 1 so the query
    // object has room for it.
    if (facility == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, facility);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBAGAN = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCOMPANYCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "COMPANY_CODE");
      final int _cursorIndexOfCONTRACTAC = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTRACT_AC");
      final int _cursorIndexOfDTRANGE = CursorUtil.getColumnIndexOrThrow(_cursor, "DT_RANGE");
      final int _cursorIndexOfEMPPERNO = CursorUtil.getColumnIndexOrThrow(_cursor, "EMP_PERNO");
      final int _cursorIndexOfFACILITY = CursorUtil.getColumnIndexOrThrow(_cursor, "FACILITY");
      final int _cursorIndexOfINSTALLATION = CursorUtil.getColumnIndexOrThrow(_cursor, "INSTALLATION");
      final int _cursorIndexOfMETERSERIALNO = CursorUtil.getColumnIndexOrThrow(_cursor, "METER_SERIAL_NO");
      final int _cursorIndexOfMRU = CursorUtil.getColumnIndexOrThrow(_cursor, "MRU");
      final int _cursorIndexOfPARTNER = CursorUtil.getColumnIndexOrThrow(_cursor, "PARTNER");
      final int _cursorIndexOfPORTION = CursorUtil.getColumnIndexOrThrow(_cursor, "PORTION");
      final int _cursorIndexOfSCHREADDAY = CursorUtil.getColumnIndexOrThrow(_cursor, "SCH_READ_DAY");
      final int _cursorIndexOfCURRENTDATETIME = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_DATE_TIME");
      final int _cursorIndexOfLastMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "PREVIOUS_METER_READING");
      final int _cursorIndexOfLASTRDDT = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_RD_DT");
      final int _cursorIndexOfCURRENTMETERREADING = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING");
      final int _cursorIndexOfCURRENTMETERREADINGKVA = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING_KVA");
      final int _cursorIndexOfCURRENTMETERREADINGDT = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_METER_READING_DT");
      final int _cursorIndexOfPICPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "PIC_PATH");
      final int _cursorIndexOfPICPATHKVAH = CursorUtil.getColumnIndexOrThrow(_cursor, "PIC_PATH_KVAH");
      final int _cursorIndexOfVIDEOPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "VIDEO_PATH");
      final int _cursorIndexOfDEPTUPDATED = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPT_UPDATED");
      final List<ModelFacilityScheduleItem> _result = new ArrayList<ModelFacilityScheduleItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelFacilityScheduleItem _item;
        final int _tmpId;
        // The rest of the mapping matches getMeter: the same 23 columns, the same null checks, the
        // same constructor order.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBAGAN;
        if (_cursor.isNull(_cursorIndexOfBAGAN)) {
          _tmpBAGAN = null;
        } else {
          _tmpBAGAN = _cursor.getString(_cursorIndexOfBAGAN);
        }
        final String _tmpCOMPANYCODE;
        if (_cursor.isNull(_cursorIndexOfCOMPANYCODE)) {
          _tmpCOMPANYCODE = null;
        } else {
          _tmpCOMPANYCODE = _cursor.getString(_cursorIndexOfCOMPANYCODE);
        }
        final String _tmpCONTRACTAC;
        if (_cursor.isNull(_cursorIndexOfCONTRACTAC)) {
          _tmpCONTRACTAC = null;
        } else {
          _tmpCONTRACTAC = _cursor.getString(_cursorIndexOfCONTRACTAC);
        }
        final String _tmpDTRANGE;
        if (_cursor.isNull(_cursorIndexOfDTRANGE)) {
          _tmpDTRANGE = null;
        } else {
          _tmpDTRANGE = _cursor.getString(_cursorIndexOfDTRANGE);
        }
        final String _tmpEMPPERNO;
        if (_cursor.isNull(_cursorIndexOfEMPPERNO)) {
          _tmpEMPPERNO = null;
        } else {
          _tmpEMPPERNO = _cursor.getString(_cursorIndexOfEMPPERNO);
        }
        final String _tmpFACILITY;
        if (_cursor.isNull(_cursorIndexOfFACILITY)) {
          _tmpFACILITY = null;
        } else {
          _tmpFACILITY = _cursor.getString(_cursorIndexOfFACILITY);
        }
        final String _tmpINSTALLATION;
        if (_cursor.isNull(_cursorIndexOfINSTALLATION)) {
          _tmpINSTALLATION = null;
        } else {
          _tmpINSTALLATION = _cursor.getString(_cursorIndexOfINSTALLATION);
        }
        final String _tmpMETERSERIALNO;
        if (_cursor.isNull(_cursorIndexOfMETERSERIALNO)) {
          _tmpMETERSERIALNO = null;
        } else {
          _tmpMETERSERIALNO = _cursor.getString(_cursorIndexOfMETERSERIALNO);
        }
        final String _tmpMRU;
        if (_cursor.isNull(_cursorIndexOfMRU)) {
          _tmpMRU = null;
        } else {
          _tmpMRU = _cursor.getString(_cursorIndexOfMRU);
        }
        final String _tmpPARTNER;
        if (_cursor.isNull(_cursorIndexOfPARTNER)) {
          _tmpPARTNER = null;
        } else {
          _tmpPARTNER = _cursor.getString(_cursorIndexOfPARTNER);
        }
        final String _tmpPORTION;
        if (_cursor.isNull(_cursorIndexOfPORTION)) {
          _tmpPORTION = null;
        } else {
          _tmpPORTION = _cursor.getString(_cursorIndexOfPORTION);
        }
        final String _tmpSCHREADDAY;
        if (_cursor.isNull(_cursorIndexOfSCHREADDAY)) {
          _tmpSCHREADDAY = null;
        } else {
          _tmpSCHREADDAY = _cursor.getString(_cursorIndexOfSCHREADDAY);
        }
        final String _tmpCURRENT_DATE_TIME;
        if (_cursor.isNull(_cursorIndexOfCURRENTDATETIME)) {
          _tmpCURRENT_DATE_TIME = null;
        } else {
          _tmpCURRENT_DATE_TIME = _cursor.getString(_cursorIndexOfCURRENTDATETIME);
        }
        final String _tmpLastMeterReading;
        if (_cursor.isNull(_cursorIndexOfLastMeterReading)) {
          _tmpLastMeterReading = null;
        } else {
          _tmpLastMeterReading = _cursor.getString(_cursorIndexOfLastMeterReading);
        }
        final String _tmpLAST_RD_DT;
        if (_cursor.isNull(_cursorIndexOfLASTRDDT)) {
          _tmpLAST_RD_DT = null;
        } else {
          _tmpLAST_RD_DT = _cursor.getString(_cursorIndexOfLASTRDDT);
        }
        final String _tmpCURRENT_METER_READING;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADING)) {
          _tmpCURRENT_METER_READING = null;
        } else {
          _tmpCURRENT_METER_READING = _cursor.getString(_cursorIndexOfCURRENTMETERREADING);
        }
        final String _tmpCURRENT_METER_READING_KVA;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADINGKVA)) {
          _tmpCURRENT_METER_READING_KVA = null;
        } else {
          _tmpCURRENT_METER_READING_KVA = _cursor.getString(_cursorIndexOfCURRENTMETERREADINGKVA);
        }
        final String _tmpCURRENT_METER_READING_DT;
        if (_cursor.isNull(_cursorIndexOfCURRENTMETERREADINGDT)) {
          _tmpCURRENT_METER_READING_DT = null;
        } else {
          _tmpCURRENT_METER_READING_DT = _cursor.getString(_cursorIndexOfCURRENTMETERREADINGDT);
        }
        final String _tmpPIC_PATH;
        if (_cursor.isNull(_cursorIndexOfPICPATH)) {
          _tmpPIC_PATH = null;
        } else {
          _tmpPIC_PATH = _cursor.getString(_cursorIndexOfPICPATH);
        }
        final String _tmpPIC_PATH_KVAH;
        if (_cursor.isNull(_cursorIndexOfPICPATHKVAH)) {
          _tmpPIC_PATH_KVAH = null;
        } else {
          _tmpPIC_PATH_KVAH = _cursor.getString(_cursorIndexOfPICPATHKVAH);
        }
        final String _tmpVIDEO_PATH;
        if (_cursor.isNull(_cursorIndexOfVIDEOPATH)) {
          _tmpVIDEO_PATH = null;
        } else {
          _tmpVIDEO_PATH = _cursor.getString(_cursorIndexOfVIDEOPATH);
        }
        final String _tmpDEPT_UPDATED;
        if (_cursor.isNull(_cursorIndexOfDEPTUPDATED)) {
          _tmpDEPT_UPDATED = null;
        } else {
          _tmpDEPT_UPDATED = _cursor.getString(_cursorIndexOfDEPTUPDATED);
        }
        // Builds each item exactly as getMeter does, so both queries return the same shape for a
        // given stored row.
        _item = new ModelFacilityScheduleItem(_tmpId,_tmpBAGAN,_tmpCOMPANYCODE,_tmpCONTRACTAC,_tmpDTRANGE,_tmpEMPPERNO,_tmpFACILITY,_tmpINSTALLATION,_tmpMETERSERIALNO,_tmpMRU,_tmpPARTNER,_tmpPORTION,_tmpSCHREADDAY,_tmpCURRENT_DATE_TIME,_tmpLastMeterReading,_tmpLAST_RD_DT,_tmpCURRENT_METER_READING,_tmpCURRENT_METER_READING_KVA,_tmpCURRENT_METER_READING_DT,_tmpPIC_PATH,_tmpPIC_PATH_KVAH,_tmpVIDEO_PATH,_tmpDEPT_UPDATED);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countMeters() {
    final String _sql = "SELECT COUNT(id) FROM ModelFacilityScheduleItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst positions on the single result row; with 40 stored items getInt(0) returns 40.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> statusReqNo() {
    final String _sql = "SELECT DISTINCT req_num FROM ModelStatusTDN";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          // Read by position 0 because only req_num is selected.
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelStatusTDN> statusByReqNo(final String reqNo) {
    final String _sql = "SELECT * FROM ModelStatusTDN WHERE req_num = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (reqNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reqNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name, so the mapping does not depend on the table's column
      // order; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHouseid = CursorUtil.getColumnIndexOrThrow(_cursor, "house_id");
      final int _cursorIndexOfJoBDESC = CursorUtil.getColumnIndexOrThrow(_cursor, "job_desc");
      final int _cursorIndexOfOccupantid = CursorUtil.getColumnIndexOrThrow(_cursor, "occup_id");
      final int _cursorIndexOfReQNUMBER = CursorUtil.getColumnIndexOrThrow(_cursor, "req_num");
      final int _cursorIndexOfReQPREFIX = CursorUtil.getColumnIndexOrThrow(_cursor, "req_prefix");
      // update_at is read into the slot the adapter fills from getStatuSUPDTDATE(), so each field
      // goes back where it came from.
      final int _cursorIndexOfStatuSUPDTDATE = CursorUtil.getColumnIndexOrThrow(_cursor, "update_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<ModelStatusTDN> _result = new ArrayList<ModelStatusTDN>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelStatusTDN _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpHouseid;
        if (_cursor.isNull(_cursorIndexOfHouseid)) {
          _tmpHouseid = null;
        } else {
          _tmpHouseid = _cursor.getString(_cursorIndexOfHouseid);
        }
        final String _tmpJoBDESC;
        if (_cursor.isNull(_cursorIndexOfJoBDESC)) {
          _tmpJoBDESC = null;
        } else {
          _tmpJoBDESC = _cursor.getString(_cursorIndexOfJoBDESC);
        }
        final String _tmpOccupantid;
        if (_cursor.isNull(_cursorIndexOfOccupantid)) {
          _tmpOccupantid = null;
        } else {
          _tmpOccupantid = _cursor.getString(_cursorIndexOfOccupantid);
        }
        final String _tmpReQNUMBER;
        if (_cursor.isNull(_cursorIndexOfReQNUMBER)) {
          _tmpReQNUMBER = null;
        } else {
          _tmpReQNUMBER = _cursor.getString(_cursorIndexOfReQNUMBER);
        }
        final String _tmpReQPREFIX;
        if (_cursor.isNull(_cursorIndexOfReQPREFIX)) {
          _tmpReQPREFIX = null;
        } else {
          _tmpReQPREFIX = _cursor.getString(_cursorIndexOfReQPREFIX);
        }
        final String _tmpStatuSUPDTDATE;
        if (_cursor.isNull(_cursorIndexOfStatuSUPDTDATE)) {
          _tmpStatuSUPDTDATE = null;
        } else {
          _tmpStatuSUPDTDATE = _cursor.getString(_cursorIndexOfStatuSUPDTDATE);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        // Arguments follow the insert's column order: id, house, job description, occupant,
        // request number, prefix, update time, status.
        _item = new ModelStatusTDN(_tmpId,_tmpHouseid,_tmpJoBDESC,_tmpOccupantid,_tmpReQNUMBER,_tmpReQPREFIX,_tmpStatuSUPDTDATE,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelStatusTDN> statusAll() {
    final String _sql = "SELECT * FROM ModelStatusTDN";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHouseid = CursorUtil.getColumnIndexOrThrow(_cursor, "house_id");
      final int _cursorIndexOfJoBDESC = CursorUtil.getColumnIndexOrThrow(_cursor, "job_desc");
      final int _cursorIndexOfOccupantid = CursorUtil.getColumnIndexOrThrow(_cursor, "occup_id");
      final int _cursorIndexOfReQNUMBER = CursorUtil.getColumnIndexOrThrow(_cursor, "req_num");
      final int _cursorIndexOfReQPREFIX = CursorUtil.getColumnIndexOrThrow(_cursor, "req_prefix");
      final int _cursorIndexOfStatuSUPDTDATE = CursorUtil.getColumnIndexOrThrow(_cursor, "update_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<ModelStatusTDN> _result = new ArrayList<ModelStatusTDN>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelStatusTDN _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpHouseid;
        if (_cursor.isNull(_cursorIndexOfHouseid)) {
          _tmpHouseid = null;
        } else {
          _tmpHouseid = _cursor.getString(_cursorIndexOfHouseid);
        }
        final String _tmpJoBDESC;
        if (_cursor.isNull(_cursorIndexOfJoBDESC)) {
          _tmpJoBDESC = null;
        } else {
          _tmpJoBDESC = _cursor.getString(_cursorIndexOfJoBDESC);
        }
        final String _tmpOccupantid;
        if (_cursor.isNull(_cursorIndexOfOccupantid)) {
          _tmpOccupantid = null;
        } else {
          _tmpOccupantid = _cursor.getString(_cursorIndexOfOccupantid);
        }
        final String _tmpReQNUMBER;
        if (_cursor.isNull(_cursorIndexOfReQNUMBER)) {
          _tmpReQNUMBER = null;
        } else {
          _tmpReQNUMBER = _cursor.getString(_cursorIndexOfReQNUMBER);
        }
        final String _tmpReQPREFIX;
        if (_cursor.isNull(_cursorIndexOfReQPREFIX)) {
          _tmpReQPREFIX = null;
        } else {
          _tmpReQPREFIX = _cursor.getString(_cursorIndexOfReQPREFIX);
        }
        final String _tmpStatuSUPDTDATE;
        if (_cursor.isNull(_cursorIndexOfStatuSUPDTDATE)) {
          _tmpStatuSUPDTDATE = null;
        } else {
          _tmpStatuSUPDTDATE = _cursor.getString(_cursorIndexOfStatuSUPDTDATE);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        // Same constructor call as statusByReqNo, so both methods return the same shape for a
        // given stored row.
        _item = new ModelStatusTDN(_tmpId,_tmpHouseid,_tmpJoBDESC,_tmpOccupantid,_tmpReQNUMBER,_tmpReQPREFIX,_tmpStatuSUPDTDATE,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelAppMenu> getAppHomeMenu() {
    final String _sql = "SELECT * FROM ModelAppMenu WHERE HOME = 'Y' ORDER BY MENU_SEQ ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "DRAWER");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfHome = CursorUtil.getColumnIndexOrThrow(_cursor, "HOME");
      final int _cursorIndexOfMenuIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_ICON_PATH");
      final int _cursorIndexOfMenuName = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_NAME");
      final int _cursorIndexOfMenuSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_SEQ");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "ALERT");
      final List<ModelAppMenu> _result = new ArrayList<ModelAppMenu>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelAppMenu _item;
        final int _tmpMenuId;
        // menuId and MENU_SEQ are read with getInt; a NULL in either would read as 0.
        _tmpMenuId = _cursor.getInt(_cursorIndexOfMenuId);
        final String _tmpDrawer;
        if (_cursor.isNull(_cursorIndexOfDrawer)) {
          _tmpDrawer = null;
        } else {
          _tmpDrawer = _cursor.getString(_cursorIndexOfDrawer);
        }
        final String _tmpEnabled;
        if (_cursor.isNull(_cursorIndexOfEnabled)) {
          _tmpEnabled = null;
        } else {
          _tmpEnabled = _cursor.getString(_cursorIndexOfEnabled);
        }
        final String _tmpHome;
        if (_cursor.isNull(_cursorIndexOfHome)) {
          _tmpHome = null;
        } else {
          _tmpHome = _cursor.getString(_cursorIndexOfHome);
        }
        final String _tmpMenuIconPath;
        if (_cursor.isNull(_cursorIndexOfMenuIconPath)) {
          _tmpMenuIconPath = null;
        } else {
          _tmpMenuIconPath = _cursor.getString(_cursorIndexOfMenuIconPath);
        }
        final String _tmpMenuName;
        if (_cursor.isNull(_cursorIndexOfMenuName)) {
          _tmpMenuName = null;
        } else {
          _tmpMenuName = _cursor.getString(_cursorIndexOfMenuName);
        }
        final int _tmpMenuSeq;
        _tmpMenuSeq = _cursor.getInt(_cursorIndexOfMenuSeq);
        final boolean _tmpAlert;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAlert);
        // Turns the stored integer back into the boolean: 1 gives true, 0 gives false, and any
        // other non-zero value also gives true.
        _tmpAlert = _tmp != 0;
        _item = new ModelAppMenu(_tmpMenuId,_tmpDrawer,_tmpEnabled,_tmpHome,_tmpMenuIconPath,_tmpMenuName,_tmpMenuSeq,_tmpAlert);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelAppMenu> getAppDrawerMenu() {
    final String _sql = "SELECT * FROM ModelAppMenu WHERE DRAWER = 'Y' ORDER BY MENU_SEQ ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "DRAWER");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfHome = CursorUtil.getColumnIndexOrThrow(_cursor, "HOME");
      final int _cursorIndexOfMenuIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_ICON_PATH");
      final int _cursorIndexOfMenuName = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_NAME");
      final int _cursorIndexOfMenuSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "MENU_SEQ");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "ALERT");
      final List<ModelAppMenu> _result = new ArrayList<ModelAppMenu>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelAppMenu _item;
        final int _tmpMenuId;
        _tmpMenuId = _cursor.getInt(_cursorIndexOfMenuId);
        final String _tmpDrawer;
        if (_cursor.isNull(_cursorIndexOfDrawer)) {
          _tmpDrawer = null;
        } else {
          _tmpDrawer = _cursor.getString(_cursorIndexOfDrawer);
        }
        final String _tmpEnabled;
        if (_cursor.isNull(_cursorIndexOfEnabled)) {
          _tmpEnabled = null;
        } else {
          _tmpEnabled = _cursor.getString(_cursorIndexOfEnabled);
        }
        final String _tmpHome;
        if (_cursor.isNull(_cursorIndexOfHome)) {
          _tmpHome = null;
        } else {
          _tmpHome = _cursor.getString(_cursorIndexOfHome);
        }
        final String _tmpMenuIconPath;
        if (_cursor.isNull(_cursorIndexOfMenuIconPath)) {
          _tmpMenuIconPath = null;
        } else {
          _tmpMenuIconPath = _cursor.getString(_cursorIndexOfMenuIconPath);
        }
        final String _tmpMenuName;
        if (_cursor.isNull(_cursorIndexOfMenuName)) {
          _tmpMenuName = null;
        } else {
          _tmpMenuName = _cursor.getString(_cursorIndexOfMenuName);
        }
        final int _tmpMenuSeq;
        _tmpMenuSeq = _cursor.getInt(_cursorIndexOfMenuSeq);
        final boolean _tmpAlert;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAlert);
        // Same integer-to-boolean rule as the home menu, so an alert saved as true by addMenu
        // reads back as true.
        _tmpAlert = _tmp != 0;
        _item = new ModelAppMenu(_tmpMenuId,_tmpDrawer,_tmpEnabled,_tmpHome,_tmpMenuIconPath,_tmpMenuName,_tmpMenuSeq,_tmpAlert);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelAppNotification> getAppHomeNotification() {
    final String _sql = "SELECT * FROM ModelAppNotification ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatus");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<ModelAppNotification> _result = new ArrayList<ModelAppNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelAppNotification _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpReadStatus;
        // readStatus is returned as the raw integer: 0 for rows never marked, 1 after
        // updateReadStatus.
        _tmpReadStatus = _cursor.getInt(_cursorIndexOfReadStatus);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final long _tmpTime;
        // Read with getLong to match the long bound at insert, so large time values come back
        // intact.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new ModelAppNotification(_tmpId,_tmpReadStatus,_tmpTitle,_tmpBody,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnreadNotification() {
    final String _sql = "SELECT COUNT(id) FROM ModelAppNotification WHERE readStatus = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a String, int, long or boolean, so
   * no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
