/*
 * Provides one shared Room database holding the schedule, status, menu and notification tables,
 * reached through dbDao(). getAppDataBase builds it lazily and caches it in INSTANCE, and
 * destroyDataBase clears that cache so the next call builds a fresh instance.
 */
package com.pelvanix.zimmedaarnagrik.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification
import com.pelvanix.zimmedaarnagrik.models.ModelFacilityScheduleItem

@Database(
    entities = [ModelFacilityScheduleItem::class, ModelStatusTDN::class, ModelAppMenu::class, ModelAppNotification::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dbDao(): DbDao

    companion object {

        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * The outer null check skips the lock once the database exists. The inner check stops two
         * threads that both saw null from building two instances. Passing the application context
         * keeps the caller's own context, such as an Activity, from being held by the database.
         */
        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // fallbackToDestructiveMigration means a version change, now 2, drops and
                    // recreates the tables and loses their rows. allowMainThreadQueries lets the
                    // synchronous DbDao calls run on the UI thread.
                    if (INSTANCE == null) INSTANCE =
                        Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "ZimmedarDb"
                        )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                }
            }
            return INSTANCE
        }


        /**
         * This only drops the cached reference, so the next getAppDataBase call builds a new
         * instance.
         */
        fun destroyDataBase() {
            INSTANCE = null
        }
    }
}
