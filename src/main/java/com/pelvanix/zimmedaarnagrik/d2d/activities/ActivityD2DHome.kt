/*
 * Door-to-door pickup home screen. The user picks a house through HousePicker; select stores it,
 * shows its address and passes it to D2DViewModel, which loads its house info for
 * FragmentSchedule. The two status buttons need a picked house: they start
 * GarbageCollectionActivity with the house id, a 60-day date range and a type. Without a house
 * they open the picker instead.
 */
package com.pelvanix.zimmedaarnagrik.d2d.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.D2DViewModel
import com.pelvanix.zimmedaarnagrik.d2d.fragments.FragmentSchedule
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.HousePicker
import kotlinx.android.synthetic.main.activity_d2d_home.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Door-to-door garbage pickup: the user picks a house, schedules pickups for it (FragmentSchedule)
 * or opens its collection or pickup status for the 30 days either side of today.
 */
class ActivityD2DHome : AppCompatActivity() {
    /**
     * Assigned in onCreate before any click listener can fire.
     */
    private lateinit var viewModel: D2DViewModel
    private val housePicker = HousePicker(this) { select(it) }
    /**
     * Null until the picker reports a choice; openStatus checks it.
     */
    private var house: ModelUserDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_d2d_home)
        val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        // An empty or missing extra keeps the toolbar's title from the layout.
        if (!title.isNullOrEmpty()) toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    D2DViewModel(RestManager().apiInterface, RestManager().d2DApi) as T
        }).get(D2DViewModel::class.java)

        // On recreation the FragmentManager restores FragmentSchedule itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container_d2d, FragmentSchedule()).commit()
        }
        tv_pick_address.setOnClickListener { housePicker.pick() }
        // Type 0 opens collection status and type 1 opens pickup status.
        btn_collection_status.setOnClickListener { openStatus(0) }
        btn_pickup_status.setOnClickListener { openStatus(1) }
        housePicker.load(progress_bar)
    }

    private fun openStatus(type: Int) {
        // Without a picked house this opens the picker and returns without starting anything.
        val houseId = house?.esT_UNIT_NO ?: return housePicker.pick()
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        // The calendar goes back 30 days for the start date, then forward 60 from there. The end
        // date is therefore 30 days after today.
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        val from = format.format(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, 60)
        startActivity(Intent(this, GarbageCollectionActivity::class.java)
                .putExtra("com.pelvanix.zimmedaarnagrik", houseId)
                .putExtra("com.pelvanix.zimmedaarnagrik_one", from)
                .putExtra("com.pelvanix.zimmedaarnagrik_two", format.format(calendar.time))
                .putExtra("com.pelvanix.zimmedaarnagrik_three", type))
    }

    /**
     * The house is kept here for openStatus and also sent to the view model, which starts the
     * house-info fetch.
     */
    private fun select(detail: ModelUserDetail) {
        house = detail
        tv_pick_address.text = detail.address
        viewModel.setUIData(detail)
    }
}
