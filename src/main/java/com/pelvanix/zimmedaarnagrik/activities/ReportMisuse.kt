/*
 * Hosts two tabs, Report and Status, backed by FragmentReport and FragmentReportStatus in a
 * ViewPager. The toolbar takes its title from the optional extra keyed by the package name, and
 * the navigation icon acts as back.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TabAdapter
import com.pelvanix.zimmedaarnagrik.fragment.FragmentReport
import com.pelvanix.zimmedaarnagrik.fragment.FragmentReportStatus

import kotlinx.android.synthetic.main.activity_events.*

class ReportMisuse : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val msg: String = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (msg.isNotEmpty()) {
                toolbar.title = msg
            }
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        val adapter = TabAdapter(supportFragmentManager)
        // Tab order follows the order of the addFragment calls, so Report is at position 0 and
        // Status at position 1.
        adapter.addFragment(FragmentReport(), "Report")
        adapter.addFragment(FragmentReportStatus(), "Status")
        viewPager.adapter = adapter
        // Runs after the adapter is set, so the tab layout can build its tabs from it.
        tabLayout.setupWithViewPager(viewPager)
    }
}
