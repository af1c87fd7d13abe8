/*
 * Shows the notifications stored in the local database as a list, and marks one as read when the
 * user taps it. onCreate gets the DAO once, and the click listener captures it. The list starts
 * empty and is filled from getAppHomeNotification. The toolbar title shows the unread count. It is
 * computed when the screen opens and again after each tap that changes a read status. The
 * adapter's own copy of each item is updated alongside the database row, so the list and the title
 * stay in step.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.NotificationAdapter
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification

class Notification : AppCompatActivity() {
    private val TAG = "Notification"
    /**
     * Assigned in onCreate before the list is shown; the click callback reads it, which works
     * because no row can be tapped before assignment.
     */
    lateinit var notificationAdapter: NotificationAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // Callers must put a String under this key, because !! throws if the key is present with a
        // null value. An empty string leaves the layout's title in place.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title: String = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) {
                findViewById<Toolbar>(R.id.toolbar).title = title
            }
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        val mContext = this
        // The DAO calls below return their results directly, so they run on the thread that calls
        // onCreate.
        val appDataBase: AppDatabase = AppDatabase.getAppDataBase(mContext)!!
        val dbDao = appDataBase.dbDao()

        // The title is built from the unread count, which is queried twice here. For example, 3
        // unread gives "Notifications (3)" and 0 gives "Notifications".
        var title =
            if (dbDao.countUnreadNotification() != 0) "Notifications (" + dbDao.countUnreadNotification() + ")" else "Notifications"
        findViewById<Toolbar>(R.id.toolbar).title = title
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        notificationAdapter = NotificationAdapter(ArrayList(), object : NotificationAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                // The position comes from the adapter's callback and indexes the adapter's current
                // list.
                val item = notificationAdapter.getItem(position)
                // 0 = unread, 1 = read
                if (item.readStatus == 0) {
                    Log.d(TAG, "onClick: ${Gson().toJson(item)}")
                    // The database is updated first, so the recount below already sees this item
                    // as read. For example, 3 unread becomes "Notifications (2)".
                    dbDao.updateReadStatus(item.id)
                    item.readStatus = 1
                    // The in-memory item is set to read too, so the row redraws as read without
                    // reloading the list.
                    notificationAdapter.updateItem(item, position)
                    title = if (dbDao.countUnreadNotification() != 0) "Notifications (" + dbDao.countUnreadNotification() + ")" else "Notifications"
                    findViewById<Toolbar>(R.id.toolbar).title = title
                }


            }

        })
        val mLayoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, mLayoutManager.orientation)
        val rv_notifications = findViewById<RecyclerView>(R.id.rv_notifications)
        rv_notifications.layoutManager = mLayoutManager
        rv_notifications.addItemDecoration(dividerItemDecoration)
        rv_notifications.adapter = notificationAdapter
        // Each stored notification is appended in the order the DAO returns it. An empty result
        // leaves the list empty.
        if (!dbDao.getAppHomeNotification().isEmpty()) {
            for (modelAppNotification in dbDao.getAppHomeNotification()) {
                notificationAdapter.addItem(modelAppNotification)

            }
        }


    }

    private fun addList() {
        notificationAdapter.addItem(
            ModelAppNotification(
                "What is Lorem Ipsum?",
                "Lorem Ipsum is simply dummy text of the printing and typesetting industry. " +
                        "Lorem Ipsum has been the industry's standard dummy text ever since the 1500s,",
                0L
            )
        )
        notificationAdapter.addItem(
            ModelAppNotification(
                0,
                1,
                "Why do we use it?",
                "Lorem Ipsum is simply dummy text of the printing and typesetting industry. " +
                        "Lorem Ipsum has been the industry's standard dummy text ever since the 1500s,",
                0L
            )
        )
        notificationAdapter.addItem(
            ModelAppNotification(
                0,
                1,
                "Where does it come from?",
                "Lorem Ipsum is simply dummy text of the printing and typesetting industry. " +
                        "Lorem Ipsum has been the industry's standard dummy text ever since the 1500s,",
                0L
            )
        )
        notificationAdapter.addItem(
            ModelAppNotification(
                "Where can I get some?",
                "Lorem Ipsum is simply dummy text of the printing and typesetting industry. " +
                        "Lorem Ipsum has been the industry's standard dummy text ever since the 1500s,",
                0L
            )
        )
    }

}
