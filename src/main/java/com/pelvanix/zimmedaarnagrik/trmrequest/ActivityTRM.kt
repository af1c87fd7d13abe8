/*
 * The TRM request screen. onCreate sets up the toolbar and builds TRMViewModel through a factory
 * that passes in the API interface. It adds FragmentPostTRM and asks HousePicker to load the
 * user's houses. When a house is picked, by hand or at once when there is only one, select shows
 * its address and stores it in viewModel.uiData. select also reveals Track, which opens
 * ActivityStatusTDN with that house's unit number and the "TRM" type.
 */
package com.pelvanix.zimmedaarnagrik.trmrequest

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.ActivityStatusTDN
import com.pelvanix.zimmedaarnagrik.activities.ModelStatusParams
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.HousePicker
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import kotlinx.android.synthetic.main.activity_trm_request.*

/**
 * TRM request screen: the user picks one of their houses, and FragmentPostTRM builds and sends the
 * request for it; Track opens the house's TRM request statuses, as on the NDJ and DDJ screens.
 */
class ActivityTRM : AppCompatActivity() {
    private lateinit var viewModel: TRMViewModel
    // HousePicker only stores the activity here. It uses it in load and pick, which run after
    // onCreate.
    private val housePicker = HousePicker(this) { select(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trm_request)
        // The title extra is optional. Without it the toolbar keeps the layout's title.
        val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        if (!title.isNullOrEmpty()) toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A custom factory is needed because TRMViewModel takes a constructor argument. The
        // instance is scoped to this activity.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TRMViewModel(RestManager().apiInterface) as T
        }).get(TRMViewModel::class.java)

        // This runs only on first creation. After a configuration change the fragment manager
        // restores the fragment, and replacing it again would create a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container_trm_post, FragmentPostTRM()).commit()
        }
        // pick returns at once while no houses are loaded, so tapping before load answers does
        // nothing.
        tv_pick_address.setOnClickListener { housePicker.pick() }
        btn_track.setOnClickListener {
            // Track does nothing until select has stored a house.
            val house = viewModel.uiData.value ?: return@setOnClickListener
            startActivity(Intent(this, ActivityStatusTDN::class.java).putExtra("com.pelvanix.zimmedaarnagrik",
                ModelStatusParams(SharedPrefManager(this).userid, house.esT_UNIT_NO, "TRM Request Status", "TRM")))
        }
        // Loading starts after the listeners are set. A reply with a single house selects it
        // automatically through select.
        housePicker.load(progress_bar)
    }

    private fun select(detail: ModelUserDetail) {
        tv_pick_address.text = detail.address
        // Assigning value needs the main thread, which is where Retrofit's Android callbacks run
        // select.
        viewModel.uiData.value = detail
        btn_track.visibility = View.VISIBLE
    }
}
