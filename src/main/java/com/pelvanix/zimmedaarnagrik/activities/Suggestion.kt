/*
 * Hosts a two-tab screen for posting an entry and checking its status, using the shared home
 * layout. The toolbar title comes from the launching intent, and the toolbar's navigation icon
 * acts as back. A TabAdapter holds the Post and Status fragments, and the TabLayout builds its
 * tabs from that pager. The chat section of the reused layout is hidden. When a dialog reports a
 * dismissal to this activity, the activity leaves as if back were pressed.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TabAdapter
import com.pelvanix.zimmedaarnagrik.fragment.FragmentSuggestInsert
import com.pelvanix.zimmedaarnagrik.fragment.FragmentSuggestStatus

class Suggestion : AppCompatActivity(), DialogInterface.OnDismissListener {
    private val TAG = "Suggestion"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The title is the string sent under this key; VoiceOfCustomer sends Appreciation,
        // Feedback or Suggestion.
        findViewById<Toolbar>(R.id.toolbar).setTitle(intent.getStringExtra("com.pelvanix.zimmedaarnagrik"))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })


        val adapter = TabAdapter(supportFragmentManager)
        // Insertion order sets tab order, so Post is the first page and Status the second.
        adapter.addFragment(FragmentSuggestInsert(), "Post")
        adapter.addFragment(FragmentSuggestStatus(), "Status")

        // The layout is shared with another screen, so its chat area is hidden here.
        findViewById<ConstraintLayout>(R.id.chat_layout).visibility = View.GONE

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // The tabs are generated from the pager's adapter, so the pager must have its adapter
        // before this call.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Tapping the loading animation pauses it in place rather than hiding it.
        findViewById<LottieAnimationView>(R.id.lt_loading_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<LottieAnimationView>(R.id.lt_loading_view).pauseAnimation()
            }

        })
    }

    /**
     * Any dialog that reports its dismissal to this activity closes the screen through the normal
     * back path.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        onBackPressed()
    }

}
