/*
 * Shows, for one house and a from-to range passed in the launching intent, either its scanned
 * collection records or its scheduled pickup requests, chosen by an integer type extra. onCreate
 * reads the extras, titles the toolbar, attaches the adapter that matches the type to the single
 * list, and then starts getPickupRequest. That request runs asynchronously. Its callback hides the
 * progress bar and, when the body reports success, sorts the matching part of the response and
 * feeds it item by item into the adapter that onCreate attached. Both adapters are always created,
 * but only one is placed on screen.
 */
package com.pelvanix.zimmedaarnagrik.d2d.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.adapters.PickupRequestAdapter
import com.pelvanix.zimmedaarnagrik.d2d.adapters.ScannedDataAdapter
import com.pelvanix.zimmedaarnagrik.d2d.models.PickRequestModel
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.network.RestManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GarbageCollectionActivity : AppCompatActivity() {

    lateinit var scannedDataAdapter: ScannedDataAdapter
    lateinit var pickupRequestAdapter: PickupRequestAdapter
    private val TAG = "GarbageActivity"
    /**
     * Selects the mode: 0 means scanned collection data, and any other value means pickup
     * requests. It is set once in onCreate and read again in the network callback to decide which
     * part of the response to use.
     */
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garbage_collection)
        // The three string extras must be present, because a missing one makes the !! throw during
        // creation. The type extra falls back to 0 when absent.
        val houseId = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
        val from = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one")!!
        val to = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_two")!!
        type = intent.getIntExtra("com.pelvanix.zimmedaarnagrik_three", 0)

        // For example, type 1 gives the title "Scheduled Pickup Status" and a subtitle built from
        // the raw from and to extras.
        val str = if (type == 0) "Garbage Collection Status" else "Scheduled Pickup Status"
        findViewById<Toolbar>(R.id.toolbar).title = str
        findViewById<Toolbar>(R.id.toolbar).subtitle = "From $from To $to"
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        scannedDataAdapter = ScannedDataAdapter(ArrayList())
        pickupRequestAdapter = PickupRequestAdapter(ArrayList())
        val lm = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).apply {
            // This choice must agree with the type == 0 branch in onResponse, which decides the
            // adapter that receives the items.
            adapter = if (type == 0) scannedDataAdapter else pickupRequestAdapter
            layoutManager = lm
        }

        getPickupRequest(houseId, from, to)
    }

    private fun getPickupRequest(houseId: String, from: String, to: String) {
        // The bar is shown before the call and hidden in both onResponse and onFailure, so every
        // outcome of the request clears it.
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        scannedDataAdapter.clear()
        RestManager().d2DApi
            .getPickupRequest(houseId, from, to)
            .enqueue(object : Callback<NetworkResponse<PickRequestModel>>{
                // Retrofit on Android delivers this callback on the main thread, which lets the
                // views and adapters be touched directly here.
                override fun onResponse(
                    call: Call<NetworkResponse<PickRequestModel>>,
                    response: Response<NetworkResponse<PickRequestModel>>
                ) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    Log.d(TAG, "onResponse: ${response.body()}")
                    // Success is checked at two levels: the HTTP status first, then the
                    // isSuccessful flag inside the body. An HTTP error is only logged, while a
                    // body-level failure shows the server's message as a toast.
                    if (response.isSuccessful){
                        if (response.body()!!.isSuccessful){
                            if (type == 0){
                                val data = response.body()!!.data!!.scanData
                                // An empty list shows a toast and returns early, leaving the
                                // adapter empty.
                                if (data.isEmpty()){
                                    Toast.makeText(applicationContext, "data not found", Toast.LENGTH_SHORT).show()
                                    return
                                }
                                // Records are added in ascending scannedAt order, and each addItem
                                // notifies a full data change.
                                for (i in data.sortedBy { it.scannedAt })
                                    scannedDataAdapter.addItem(i)
                            }else {
                                val list = response.body()!!.data!!.pickupRequests
                                if (list.isEmpty()){
                                    Toast.makeText(applicationContext, "Request not found", Toast.LENGTH_SHORT).show()
                                    return
                                }
                                // Requests are added in ascending pickupDt order, and each date is
                                // logged as it is added.
                                for (i in list.sortedBy { it.pickupDt }){
                                    pickupRequestAdapter.addItem(i)
                                    Log.d(TAG, "Date: ${i.pickupDt}")
                                }
                            }
                        }else{
                            Toast.makeText(applicationContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Log.d(TAG, "onResponse: ${response.message()}")
                    }
                }

                override fun onFailure(call: Call<NetworkResponse<PickRequestModel>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                }
            })
    }
}
