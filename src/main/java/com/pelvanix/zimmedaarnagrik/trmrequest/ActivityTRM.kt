package com.pelvanix.zimmedaarnagrik.trmrequest

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import kotlinx.android.synthetic.main.activity_trm_request.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * TRM request screen: the user picks one of their houses, and FragmentPostTRM builds and sends the
 * request for it.
 */
class ActivityTRM : AppCompatActivity() {
    private val TAG = "ActivityTRM"
    private lateinit var viewModel: TRMViewModel
    private var addresses: Array<ModelUserDetail> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trm_request)
        val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        if (!title.isNullOrEmpty()) toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TRMViewModel(RestManager().apiInterface) as T
        }).get(TRMViewModel::class.java)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container_trm_post, FragmentPostTRM()).commit()
        }
        tv_pick_address.setOnClickListener { pickAddress() }
        getAddress()
    }

    private fun pickAddress() {
        if (addresses.isEmpty()) return
        MaterialAlertDialogBuilder(this).setTitle("Select Address")
                .setItems(addresses.map { it.address }.toTypedArray()) { _, i -> select(addresses[i]) }
                .show()
    }

    private fun select(detail: ModelUserDetail) {
        tv_pick_address.text = detail.address
        viewModel.uiData.value = detail
    }

    // A single house is picked at once; with several, the list opens for a choice.
    private fun getAddress() {
        RestManager().service.getUserDetails(SharedPrefManager(this).userid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress_bar.visibility = View.GONE
                try {
                    addresses = Gson().fromJson(response.body(), Array<ModelUserDetail>::class.java) ?: arrayOf()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (addresses.size == 1) select(addresses[0]) else pickAddress()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_bar.visibility = View.GONE
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }
}
