/*
 * Shows two tabs, Electric and Water, whose fragments are paged through TabAdapter and linked to
 * the tab strip. The toolbar title comes from the intent when one is given, and its navigation
 * icon acts as Back.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TabAdapter
import com.pelvanix.zimmedaarnagrik.fragment.FragmentElectricMeter
import com.pelvanix.zimmedaarnagrik.fragment.FragmentWater
import kotlinx.android.synthetic.main.activity_events.*

class MeterActivity: AppCompatActivity()
{
    val TAG = "MeterActivity"

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_events)

        // The title is replaced only when the extra exists and is non-empty; otherwise the
        // layout's title stays.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik") && intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
                !!.isNotEmpty()) toolbar.title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Tab titles are matched to fragments by index, so their order must follow the addFragment
        // calls.
        val array = arrayOf("Electric", "Water")

        val adapterF = TabAdapter(supportFragmentManager)
        adapterF.addFragment(FragmentElectricMeter(),array[0])
        adapterF.addFragment(FragmentWater(),array[1])

        viewPager.adapter = adapterF
        tabLayout.setupWithViewPager(viewPager)

    }

}
