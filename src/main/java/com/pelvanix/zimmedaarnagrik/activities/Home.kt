/*
 * Hosts the main signed-in screen: three swipeable tabs built through TabAdapter, a Lottie-style
 * loading view that opens the chat sheet and a chat image that opens it at once. The loading
 * view's tap sets a frame range, then showChat posts a delayed task on chatHandler that shows
 * ChatDialog and narrows the frames again. onDestroy clears that handler so no queued task
 * outlives the activity. The options menu holds a single log-out entry that clears the saved login
 * and the database before returning to LoginActivity.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TabAdapter
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog
import com.pelvanix.zimmedaarnagrik.fragment.FragmentComplaint
import com.pelvanix.zimmedaarnagrik.fragment.FragmentHome
import com.pelvanix.zimmedaarnagrik.others.Database
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import kotlinx.android.synthetic.main.activity_home.*

class Home: AppCompatActivity() {
    private val TAG = "Home"
    // Main-thread handler kept as a field so onDestroy can cancel the delayed chat task.
    private val chatHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)

        val array = arrayOf("Home", "Complaint", "About Me")

        val adapterF = TabAdapter(supportFragmentManager)
        adapterF.addFragment(FragmentHome(),array[0])
        adapterF.addFragment(FragmentComplaint(),array[1])
        adapterF.addFragment(FragmentHome(),array[2])

        viewPager.adapter = adapterF
        tabLayout.setupWithViewPager(viewPager)

        lt_loading_view.setOnClickListener {
            // Plays frames 330 to 380 once, then showChat opens the chat about 2000 ms later.
            lt_loading_view.setMinAndMaxFrame(330,380)
            lt_loading_view.loop(false)
            lt_loading_view.playAnimation()
            showChat()
        }
        chat_image.setOnClickListener{
            val bottomFragment = ChatDialog.newInstance("")

            val fm: FragmentTransaction
            fm = supportFragmentManager.beginTransaction()
            bottomFragment.show(fm, "Chat")
        }
    }

    private fun showChat()
    {
        // Open the chat once the loading animation has had time to play
        chatHandler.postDelayed({
            // After onSaveInstanceState, showing a dialog fragment would throw
            // IllegalStateException, so the chat is skipped if the delay ends while the state is
            // saved.
            if (!supportFragmentManager.isStateSaved) {
                val bottomFragment = ChatDialog.newInstance("")

                val fm: FragmentTransaction
                fm = supportFragmentManager.beginTransaction()
                bottomFragment.show(fm, "Chat")
            }
            // Runs whether or not the chat was shown, leaving the view on frames 86 to 90.
            lt_loading_view.setMinAndMaxFrame(86,90)
        }, 2000)
    }

    override fun onDestroy() {
        // Drops every pending callback on this handler, so a queued showChat task cannot touch
        // views after destroy.
        chatHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Throws NullPointerException if the menu is null.
        menu!!.add("Log Out")
        return super.onCreateOptionsMenu(menu)
    }

    // Logs out on any selected item, because the only item added is "Log Out".
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val sharedPrefManager = SharedPrefManager(applicationContext)
        sharedPrefManager.logOut()
        val db = Database(applicationContext)
        db.deleteAll()
        startActivity(Intent(applicationContext, LoginActivity::class.java))
        // Finishing here keeps Back from returning to this signed-in screen.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
