/*
 * Declares the Room queries for four tables: schedule items, request status rows, app menu entries
 * and notifications. Each group inserts rows one at a time, reads them back filtered or ordered,
 * and clears its table with a delete that returns the number of rows removed. All calls are
 * synchronous and return plain lists, which relies on AppDatabase allowing main-thread queries.
 */
package com.pelvanix.zimmedaarnagrik.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification
import com.pelvanix.zimmedaarnagrik.models.ModelFacilityScheduleItem

@Dao
interface DbDao {

//    Schedule

    @Query("SELECT * FROM tbl_schedule ORDER BY schedule_date")
    fun getMeter(): List<ModelFacilityScheduleItem>

    @Insert
    fun newMeter(meter: ModelFacilityScheduleItem)

    /**
     * Returns each schedule_type_desc once. These are the values that getMeterByType filters on.
     */
    @Query("SELECT DISTINCT schedule_type_desc FROM tbl_schedule")
    fun getType(): List<String>

    @Query("SELECT * FROM tbl_schedule WHERE schedule_type_desc = :facility ORDER BY schedule_date")
    fun getMeterByType(facility: String): List<ModelFacilityScheduleItem>

    @Query("SELECT count(*) FROM tbl_schedule")
    fun countMeters(): Int

    @Query("DELETE FROM tbl_schedule")
    fun delete(): Int

//    Status

    @Insert
    fun statusAdd(modelStatusTDN: ModelStatusTDN)

    @Query("SELECT * FROM tbl_status")
    fun statusAll(): List<ModelStatusTDN>

    /**
     * Returns every status row sharing this request number. statusReqNo supplies the distinct
     * numbers to look up.
     */
    @Query("SELECT * FROM tbl_status WHERE request_no = :reqNo")
    fun statusByReqNo(reqNo: String): List<ModelStatusTDN>

    @Query("SELECT DISTINCT request_no FROM tbl_status")
    fun statusReqNo(): List<String>

    @Query("DELETE FROM tbl_status")
    fun statusDelete(): Int

//    Menu

    @Query("SELECT * FROM tbl_app_menu WHERE show = 1 ORDER BY id")
    fun getAppDrawerMenu(): List<ModelAppMenu>

    /**
     * GROUP BY name keeps one row per distinct name, and LIMIT 3 caps the home screen at three
     * entries. SQLite chooses which row of a duplicate-name group is returned.
     */
    @Query("SELECT * FROM tbl_app_menu WHERE show = 1 GROUP BY name LIMIT 3")
    fun getAppHomeMenu(): List<ModelAppMenu>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addMenu(addNewRowItem: ModelAppMenu)

    @Query("DELETE FROM tbl_app_menu")
    fun deleteAppMenu(): Int

//    Notifications

    @Query("SELECT * FROM tbl_app_notification WHERE show = 1 GROUP BY status ORDER BY is_read LIMIT 3")
    fun getAppHomeNotification(): List<ModelAppNotification>

    /**
     * Counts rows with is_read = 0 whatever their show flag, so hidden unread rows are counted
     * too.
     */
    @Query("SELECT count(*) FROM tbl_app_notification WHERE is_read = 0")
    fun countUnreadNotification(): Int

    /**
     * IGNORE keeps the existing row when a new one collides on a unique key, so reloading the same
     * notification leaves its is_read flag as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addNotification(addNewRowItem: ModelAppNotification)

    @Query("DELETE FROM tbl_app_notification")
    fun deleteAppNotification(): Int

//    Read Status
    @Query("Update tbl_app_notification set is_read = 1 WHERE id= :id")
    fun updateReadStatus(id: Int)
}
