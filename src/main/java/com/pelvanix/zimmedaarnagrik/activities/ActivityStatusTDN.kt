/*
 * Fetches and lists status entries for one occupant and house, for the type TRM, NDJ or DDJ given
 * in a serialized ModelStatusParams extra. onCreate clears the local status table, then
 * getTRMStatus picks the matching API call, shows the progress bar and enqueues the call. On a
 * successful reply each entry is stored through dbDao, and setOnList reads the entries back
 * grouped by request number into AdapterTDNBlock. toggleHeader switches between two header layouts
 * depending on whether the type is TRM.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.AdapterTDNBlock
import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.db.DbDao
import com.pelvanix.zimmedaarnagrik.network.RestManager
import kotlinx.android.synthetic.main.activity_status_tdm.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityStatusTDN : AppCompatActivity() {
    lateinit var dbDao: DbDao
    private var modelStatusParams: ModelStatusParams? = null
    private val TAG = "ActivityStatusTDN"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_tdm)
        // A missing extra, or one of another type, becomes null through as?, and the screen then
        // closes.
        modelStatusParams = intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as? ModelStatusParams
        Log.d(TAG, "onCreate: $modelStatusParams")
        if (modelStatusParams == null) {
            onBackPressed()
            return
        }
        if (modelStatusParams!!.title.isNotEmpty()) toolbar.title = modelStatusParams!!.title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The table is cleared before the fetch so rows from an earlier visit do not mix into the
        // grouped list; dbDao must be set here before the callback writes to it.
        dbDao = AppDatabase.getAppDataBase(this)!!.dbDao()
        dbDao.statusDelete()
        getTRMStatus()
    }

    private fun getTRMStatus() {
        var status: Call<NetworkResponse<List<ModelStatusTDN>>>? = null
        var isTRM = false

        // Any type other than the three known ones closes the screen before the header is changed
        // or a request is sent.
        when (modelStatusParams!!.type) {
            "TRM" -> {
                isTRM = true
                status = RestManager().apiInterface.getTrmStatus(
                    modelStatusParams!!.occupId,
                    modelStatusParams!!.houseId
                )
            }
            "NDJ" -> {
                status = RestManager().apiInterface.getNDJStatus(
                    modelStatusParams!!.occupId,
                    modelStatusParams!!.houseId
                )
            }
            "DDJ" -> {
                status = RestManager().apiInterface.getDDJStatus(
                    modelStatusParams!!.occupId,
                    modelStatusParams!!.houseId
                )
            }
            else -> {
                onBackPressed()
                return
            }
        }
        toggleHeader(isTRM)
        progress_status.visibility = View.VISIBLE
        status.enqueue(object : Callback<NetworkResponse<List<ModelStatusTDN>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelStatusTDN>>>,
                response: Response<NetworkResponse<List<ModelStatusTDN>>>
            ) {
                progress_status.visibility = View.GONE
                Log.d(TAG, "onResponse: ${response.body()}")
                // A null body stops handling early and leaves the list empty. The HTTP status is
                // checked only after this step.
                val body: NetworkResponse<List<ModelStatusTDN>> = response.body() ?: return
                if (!response.isSuccessful) return
                if (body.isSuccessful) {
                    // When the response reports success, data must be non-null; a null value
                    // throws at this !!.
                    val statusList: List<ModelStatusTDN> = body.data!!
                    Log.d(TAG, "Status Data: ${Gson().toJson(body)}")
                    for (data in statusList) {
                        dbDao.statusAdd(data)
                    }
                    // isTRM is captured from the enclosing call, so the list uses the same layout
                    // as the header.
                    setOnList(isTRM)
                }
            }

            // On failure only the progress bar is hidden; nothing is stored and no list is shown.
            override fun onFailure(call: Call<NetworkResponse<List<ModelStatusTDN>>>, t: Throwable) {
                progress_status.visibility = View.GONE
                t.printStackTrace()
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }

    private fun setOnList(isTRM: Boolean) {
        // Each returned request number becomes one block. For example, the numbers A and B give
        // two blocks, each filled with the rows stored under that number.
        val reqNoList: List<String> = dbDao.statusReqNo()
        if (reqNoList.isNotEmpty()) {
            // The adapter starts empty and grows through addItem in the loop below.
            val adapterTDNBlock = AdapterTDNBlock(arrayListOf(), isTRM)
            val linearLayoutManager = LinearLayoutManager(this)
            rv_list_status.apply {
                adapter = adapterTDNBlock
                layoutManager = linearLayoutManager
            }
            for (reqNo in reqNoList) {
                Log.d(TAG, "reqNo: $reqNo")
                val itemList = dbDao.statusByReqNo(reqNo)
                adapterTDNBlock.addItem(ModelBlockStatus(reqNo, itemList.toMutableList()))
            }
        }
    }

    /**
     * Exactly one of the two headers is visible at a time.
     */
    private fun toggleHeader(trm: Boolean) {
        if (trm) {
            header_non_trm.visibility = View.GONE
            header_trm.visibility = View.VISIBLE
        } else {
            header_non_trm.visibility = View.VISIBLE
            header_trm.visibility = View.GONE
        }
    }
}
