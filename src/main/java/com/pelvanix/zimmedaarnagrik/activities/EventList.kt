/*
 * Shows two tabs, Events and Archive, in a ViewPager with a tab strip, and takes an optional
 * toolbar title from the intent. Back presses are handed first to the fragment at index 0 of the
 * fragment manager, which decides whether the activity closes.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TabAdapter
import com.pelvanix.zimmedaarnagrik.fragment.FragmentArchive
import com.pelvanix.zimmedaarnagrik.fragment.FragmentEvents
import com.pelvanix.zimmedaarnagrik.fragment.IOnBackPressed

import kotlinx.android.synthetic.main.activity_events.*

class EventList : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

        //region Toolbar
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) toolbar.title = title
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        //endregion

        val adapter = TabAdapter(supportFragmentManager).apply {
            // The order of the addFragment calls sets the tab order, so Events is the first tab.
            addFragment(FragmentEvents(), "Events")
            addFragment(FragmentArchive(), "Archive")
        }
        viewPager.adapter = adapter
        // Must follow setting the adapter, because the tabs are created from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.fragments[0]
        // The fragment at index 0 must implement IOnBackPressed, otherwise the !! throws.
        val result = (fragment as? IOnBackPressed)?.onBackPressed()!!
        Log.d("EventList", "back: $result")
        // The activity closes only when the fragment returns true.
        if (result) super.onBackPressed()
    }
}
