/*
 * Lets the user pick a location, a house type and a house number from lists the server supplies,
 * fetches the matching address, and submits it with the stored mobile number and this device's ID.
 * Each choice starts the next request: a location tap calls getHouseType, a house type pick calls
 * getHouseNo, and a house number pick calls getAddress. Each of these fetches first clears the
 * values that depend on it. Choices are kept in paired string and model lists and written into the
 * shared updateModelOdAddress, which the update button sends. Once the update is accepted, the
 * user record is refreshed and the activity finishes with RESULT_OK, carrying the address.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.adapters.LocationAdapter
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdAddress
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUpdateAddress
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The house type and house number text views share this class's onClick. Each request method
 * writes its Retrofit callback results back into the fields below.
 */
class UpdateAddress : AppCompatActivity(), View.OnClickListener {
    private val TAG = "UpdateAddress"
    /**
     * Holds the chosen location's value text, not its id. This text is the location argument for
     * every later lookup, while updateModelOdAddress.locationDesc receives the id.
     */
    var locDesc = ""
    /**
     * Passed to singleSelectionDialog to tell which list a picked index belongs to. Only the fact
     * that the two values differ matters.
     */
    private val TYPE_HOUSE_TYPE = 2
    private val TYPE_HOUSE_NO = 3
    lateinit var locationAdapter: LocationAdapter

    /**
     * Each string list runs parallel to its model list, because both are filled in the same loop.
     * Index i in the dialog's strings therefore names the model at index i.
     */
    private val houseTypeListString: ArrayList<String> = ArrayList()
    private val houseTypeListModel: ArrayList<ModelDataIdValue> = ArrayList()

    private val houseNoListString: ArrayList<String> = ArrayList()
    private val houseNoListModel: ArrayList<ModelDataIdValue> = ArrayList()
    /**
     * The latest house type request. Its onResponse compares against this to drop replies from an
     * earlier location tap.
     */
    private var houseTypeCall: Call<NetworkResponse<List<ModelDataIdValue>>>? = null
    private var houseType = ""
    private var houseNo = ""
    private var address = ""

    /**
     * Builds up the request body across steps: mobile number and device ID in onCreate, location
     * id on tap, and address, consumer number and zone code from getAddress.
     */
    val updateModelOdAddress = ModelUpdateAddress()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_update_address)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Mobile number and device ID are set only when stored user info exists. mobilENO must be
        // non-null there, since !! throws otherwise.
        SharedPrefManager(this@UpdateAddress).userInfo?.let {
            updateModelOdAddress.mobileNo = it.mobilENO!!
            updateModelOdAddress.imeiNo = getIMEINumber()
        }

        // The adapter starts empty and getLocations appends items as they arrive. A tap marks the
        // item selected, records both its value and its id, and restarts the chain from house
        // types.
        locationAdapter = LocationAdapter(arrayListOf(),
            object : LocationAdapter.OnItemClick {
                override fun onItemSelect(position: Int, model: ModelDataIdValue) {
                    locationAdapter.setSelection(position)
                    locDesc = model.value
                    updateModelOdAddress.locationDesc = model.id
                    getHouseType()
                }

            })
        findViewById<RecyclerView>(R.id.rv_location).adapter = locationAdapter
        // Two columns, so five locations, for example, fill three rows.
        findViewById<RecyclerView>(R.id.rv_location).layoutManager =
            GridLayoutManager(this@UpdateAddress, 2)

        // Runs once per creation. On failure the grid stays empty and only a log entry is written.
        getLocations()

        findViewById<TextView>(R.id.tv_house_type).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_house_no).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.btn_update).setOnClickListener {
            updateAddress(updateModelOdAddress)
        }


    }

    /**
     * Disables both buttons and shows progress so the request can't be resent or the screen left
     * mid-call. Every outcome except flag true restores them; flag true hands over to updateInfo,
     * which ends the activity.
     */
    private fun updateAddress(model: ModelUpdateAddress) {
        findViewById<Button>(R.id.btn_update).isEnabled = false
        findViewById<Button>(R.id.btn_cancel).isEnabled = false
        findViewById<ProgressBar>(R.id.pg_address).visibility = View.VISIBLE

        val odishaApi = RestManager().odishaApi

        Log.d(TAG, "saveUserInfo: " + Gson().toJson(model))
        return odishaApi.updateAddress(model).enqueue(object : Callback<NetworkResponse<ModelUserInfo>?> {
                override fun onFailure(call: Call<NetworkResponse<ModelUserInfo>?>, t: Throwable) {
                    Log.d(TAG, "onFailure: " + t.message)
                    findViewById<Button>(R.id.btn_update).isEnabled = true
                    findViewById<Button>(R.id.btn_cancel).isEnabled = true
                    findViewById<ProgressBar>(R.id.pg_address).visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<NetworkResponse<ModelUserInfo>?>,
                    response: Response<NetworkResponse<ModelUserInfo>?>
                ) {
                    if (response.isSuccessful) {
                        val networkResponse = response.body()
                        Log.d(TAG, "onResponse: $networkResponse")
                        if (networkResponse != null) {
                            // Success here is decided by flag, while the other calls in this
                            // activity test isSuccessful on the body.
                            if (networkResponse.flag) {
                                updateInfo()
                            } else {
                                // The server message is shown only when present. The controls are
                                // re-enabled either way so the user can try again.
                                networkResponse.message?.let {
                                    Toast.makeText(
                                        applicationContext,
                                        it, Toast.LENGTH_SHORT
                                    ).show()
                                }

                                findViewById<Button>(R.id.btn_update).isEnabled = true
                                findViewById<Button>(R.id.btn_cancel).isEnabled = true
                                findViewById<ProgressBar>(R.id.pg_address).visibility = View.GONE
                            }
                        } else {
                            findViewById<Button>(R.id.btn_update).isEnabled = true
                            findViewById<Button>(R.id.btn_cancel).isEnabled = true
                            findViewById<ProgressBar>(R.id.pg_address).visibility = View.GONE
                        }
                    } else {
                        findViewById<Button>(R.id.btn_update).isEnabled = true
                        findViewById<Button>(R.id.btn_cancel).isEnabled = true
                        findViewById<ProgressBar>(R.id.pg_address).visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Re-fetches the user record using the stored mobile number and this device's ID, and saves
     * the returned data on success. Every path, including network failure, ends in goBack, so once
     * the address update is accepted the screen always closes with RESULT_OK.
     */
    private fun updateInfo() {
        SharedPrefManager(this).userInfo.let {
            val modelUserInfo =
                ModelUserInfo(it.mobilENO, getIMEINumber())

            val odishaApi = RestManager().odishaApi

            Log.d(TAG, "updateInfo: " + Gson().toJson(modelUserInfo))
            return odishaApi.verifyUser(modelUserInfo).enqueue(object : Callback<NetworkResponse<ModelUserInfo>?> {
                    override fun onFailure(call: Call<NetworkResponse<ModelUserInfo>?>, t: Throwable) {
                        Log.d(TAG, "onFailure: " + t.message)
                        goBack()
                    }

                    override fun onResponse(
                        call: Call<NetworkResponse<ModelUserInfo>?>,
                        response: Response<NetworkResponse<ModelUserInfo>?>
                    ) {
                        Log.d(TAG, "updateInfo: " + response.message())
                        if (response.isSuccessful) {
                            val networkResponse = response.body()
                            Log.d(TAG, "updateInfo: $networkResponse")
                            if (networkResponse != null) {
                                if (networkResponse.isSuccessful) {
                                    // Replaces the cached user info with the record the server
                                    // returned.
                                    SharedPrefManager(this@UpdateAddress).userInfo =
                                        networkResponse.data
                                    goBack()
                                } else {
                                     goBack()
                                }
                            } else {
                                goBack()
                            }
                        } else {
                            goBack()
                        }
                    }
                })
        }
    }

    /**
     * Reuses the launching intent as the result and adds the address under the package-name key
     * for the caller to read. That address is the last one getAddress produced, or empty if a new
     * location was tapped since.
     */
    private fun goBack() {
        val intent = this.intent
        intent.putExtra(
            "com.pelvanix.zimmedaarnagrik",
            updateModelOdAddress.address
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Appends each returned location to the adapter. An unsuccessful, empty or null response
     * leaves it unchanged.
     */
    private fun getLocations() {
        val odishaApi = RestManager().odishaApi
        odishaApi.getLocations().enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>?> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>?>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>?>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>?>
            ) {
                if (response.isSuccessful) {
                    val networkResponse = response.body()
                    if (networkResponse != null) {
                        if (networkResponse.isSuccessful) {
                            networkResponse.data?.let {
                                for (i in it) {
                                    locationAdapter.addItem(i)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Called on every location tap. Clears everything that depends on the location: both lists,
     * both selections, and the model's address and consumer number. This keeps a house number or
     * address from the previous location from being submitted with the new one.
     */
    private fun getHouseType() {
        houseTypeListString.clear()
        houseTypeListModel.clear()
        houseType = ""
        houseNoListString.clear()
        houseNoListModel.clear()
        houseNo = ""
        address = ""
        updateModelOdAddress.address = ""
        updateModelOdAddress.consumerNo = ""
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).startShimmer()

        val odishaApi = RestManager().odishaApi
        val call = odishaApi.getHouseType(locDesc)
        // Stored before enqueue so that the reply check below treats this call as the current one.
        houseTypeCall = call
        call.enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>?> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>?>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).stopShimmer()
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>?>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>?>
            ) {
                // Suppose the user taps location A and then B quickly. A's late reply finds
                // houseTypeCall pointing at B's call and returns before touching the lists, which
                // would otherwise mix both locations' house types.
                if (call !== houseTypeCall) return
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_type).stopShimmer()
                if (response.isSuccessful) {
                    val networkResponse = response.body()
                    if (networkResponse != null) {
                        if (networkResponse.isSuccessful) {
                            networkResponse.data?.let {
                                for (i in it) {
                                    houseTypeListModel.add(i)
                                    houseTypeListString.add(i.value)
                                }
                            }
                        } else {
                            // On a server-side failure, the message replaces the house type label.
                            networkResponse.message?.let {
                                findViewById<TextView>(R.id.tv_house_type).text = it
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Called with the picked house type's value text. Clears only house number data, so an address
     * from an earlier pick remains until a new house number is chosen.
     */
    private fun getHouseNo(houseTYpe: String) {
        houseNoListString.clear()
        houseNoListModel.clear()
        houseNo = ""
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).startShimmer()

        val odishaApi = RestManager().odishaApi
        odishaApi.getHouseNo(
            locDesc,
            houseTYpe
        ).enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>?> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>?>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).stopShimmer()
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>?>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>?>
            ) {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_h_no).stopShimmer()
                if (response.isSuccessful) {
                    val networkResponse = response.body()
                    if (networkResponse != null) {
                        if (networkResponse.isSuccessful) {
                            networkResponse.data?.let {
                                for (i in it) {
                                    houseNoListModel.add(i)
                                    houseNoListString.add(i.value)
                                }
                            }
                        } else {
                            networkResponse.message?.let {
                                findViewById<TextView>(R.id.tv_house_no).text = it
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the address for the three selections. Copies the address, the consumer number and,
     * if present, the zone code into the model the update button sends.
     */
    private fun getAddress(
        locationDesc: String,
        hType: String,
        hNo: String
    ) {
        address = ""
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).startShimmer()

        val odishaApi = RestManager().odishaApi
        odishaApi.getAddress(
            locationDesc,
            hType,
            hNo
        ).enqueue(object : Callback<NetworkResponse<ModelOdAddress>?> {
            override fun onFailure(call: Call<NetworkResponse<ModelOdAddress>?>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).stopShimmer()
            }

            override fun onResponse(
                call: Call<NetworkResponse<ModelOdAddress>?>,
                response: Response<NetworkResponse<ModelOdAddress>?>
            ) {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_address).stopShimmer()
                if (response.isSuccessful) {
                    val networkResponse = response.body()
                    if (networkResponse != null) {
                        if (networkResponse.isSuccessful) {
                            networkResponse.data?.let {
                                address = it.address
                                updateModelOdAddress.address = it.address
                                updateModelOdAddress.consumerNo = it.consumeRNO
                                findViewById<TextView>(R.id.tv_address).text =
                                    it.address

                                // zoneCode is set only when the reply has one, so a null leaves
                                // the previous value in place.
                                it.zonECODE?.let {
                                    updateModelOdAddress.zoneCode = it
                                }
                            }
                        } else {
                            networkResponse.message?.let {
                                findViewById<TextView>(R.id.tv_address).text =
                                    it
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device, whatever the method name
     * says.
     */
    private fun getIMEINumber(): String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Opens a picker only when its list has items, so taps before data loads or after a failed
     * fetch do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_house_type -> {
                if (houseTypeListModel.size > 0) {
                    val listItems = houseTypeListString.toTypedArray()
                    singleSelectionDialog("Select House Type", listItems, TYPE_HOUSE_TYPE)
                }
            }

            R.id.tv_house_no -> {
                if (houseNoListModel.size > 0) {
                    val listItems = houseNoListString.toTypedArray()
                    singleSelectionDialog("Select House No", listItems, TYPE_HOUSE_NO)
                }
            }

        }
    }

    /**
     * Shows listItems as a tap list, and the picked index maps straight into the matching model
     * list. For example, picking the second entry gives i = 1 and houseTypeListModel[1]. A house
     * type pick triggers getHouseNo, and a house number pick triggers getAddress with the saved
     * house type id.
     */
    private fun singleSelectionDialog(title: String, listItems: Array<String>, type: Int) {
        MaterialAlertDialogBuilder(this@UpdateAddress)
            .setTitle(title)
            .setItems(
                listItems
            ) { _, i ->
                if (i >= 0) {
                    // Keeps the house type id for the later address lookup but passes the value
                    // text to getHouseNo.
                    if (type == TYPE_HOUSE_TYPE) {
                        houseTypeListModel[i].let {
                            houseType = it.id
                            findViewById<TextView>(R.id.tv_house_type).text = it.value
                            getHouseNo(it.value)
                        }
                    } else if (type == TYPE_HOUSE_NO) {
                        houseNoListModel[i].let {
                            houseNo = it.id
                            findViewById<TextView>(R.id.tv_house_no).text = it.value
                            getAddress(locDesc, houseType, houseNo)
                        }
                    }
                }
            }
            .show()
    }
}
