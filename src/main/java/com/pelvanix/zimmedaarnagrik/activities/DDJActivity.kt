/*
 * Shows the DDJ requests for one of the user's addresses. onCreate calls getAddress, which fills a
 * two-column grid inside a bottom sheet with every address returned for the stored user id. With
 * several addresses the sheet opens so the user can pick one; with exactly one, that address is
 * selected straight away. Selecting an address stores it in model, shows its text and calls getDDJ
 * with its esT_UNIT_NO, which rebuilds the request list. A dimming view is visible whenever the
 * sheet is not collapsed, and tapping it collapses the sheet.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.DDJAdapter
import com.pelvanix.zimmedaarnagrik.adapter.UserAddressAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelDDJ
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import kotlinx.android.synthetic.main.activity_ddj.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DDJActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = "DDJActivity"
    /**
     * getAddress appends every returned address to this adapter, and the click listener reads the
     * selection back by position.
     */
    private val addressAdapter = UserAddressAdapter(0)
    /**
     * Assigned in onCreate; every later !! on it relies on onCreate having run before any click or
     * network callback.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * The address currently selected, or null until one is picked or auto-selected; the track
     * button does nothing while this is null.
     */
    private var model: ModelUserDetail? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ddj)
        // The toolbar title is replaced only when the extra is present and non-empty; otherwise
        // the layout's own title stays.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) toolbar.title = title
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Must be obtained before the click handlers and getAddress set its state.
        behavior = BottomSheetBehavior.from(bottom_sheet)
        rv_select.adapter = addressAdapter
        rv_select.layoutManager = GridLayoutManager(this, 2)
        addressAdapter.setOnClickItem(object : UserAddressAdapter.OnClickItem {
            override fun onItemClick(position: Int) {
                // The field is set before getDDJ so the track button uses the same unit as the
                // list being loaded.
                model = addressAdapter.getItem(position)
                tv_pick_address.text = model!!.address
                getDDJ(model!!.esT_UNIT_NO)
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })
        btn_track.setOnClickListener {
            if (model != null) {
                val userid = SharedPrefManager(this@DDJActivity).userid
                val intent = Intent(this@DDJActivity, ActivityStatusTDN::class.java)
                // Sends the stored user id, the selected unit number, the label "DDJ Request
                // Status" and the type "DDJ" to the status screen.
                intent.putExtra("com.pelvanix.zimmedaarnagrik",
                    ModelStatusParams(userid, model!!.esT_UNIT_NO, "DDJ Request Status", "DDJ")
                )
                startActivity(intent)
            }
        }

        tv_pick_address.setOnClickListener(this)
        view_blur.setOnClickListener(this)
        // Any state other than collapsed, including dragging and settling, shows the dimming view.
        behavior!!.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Log.d(TAG, "Collapsed")
                        view_blur.visibility = View.GONE
                    }
                    else -> {
                        view_blur.visibility = View.VISIBLE
                        Log.d(TAG, "expanded")
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        getAddress()
    }

    /**
     * Runs asynchronously; each successful response replaces whatever list the previous call
     * showed.
     */
    private fun getDDJ(houseId: String) {
        val userid = SharedPrefManager(this).userid
        val service = RestManager().service

        service.getDDJRequests(userid, houseId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        // A null or empty array hides the track button and clears the current
                        // list.
                        val array = Util.convertIntoJSONArray(response.body())
                        btn_track.visibility = View.GONE
                        rv_ddj.adapter = null
                        array?.let {
                            if (it.length() > 0) {
                                btn_track.visibility = View.VISIBLE
                                // A new adapter is built for each response, so requests from a
                                // previously selected address never mix with the new ones.
                                val adapter = DDJAdapter()
                                for (i in 0 until array.length()) {
                                    val item = array.getJSONObject(i)
                                    // getString throws if a key is missing, and the catch below
                                    // only logs it.
                                    adapter.addItem(
                                        ModelDDJ(
                                            item.getString("REQ_NO"),
                                            item.getString("JOBSTATUS_DESC"),
                                            item.getString("INSPECTIONDATETIME"),
                                            item.getString("COMPLIANCE_DT"),
                                            item.getString("COMPLETIONDATE"),
                                            item.getString("FED_FEEDBACK")

                                        )
                                    )
                                }
                                rv_ddj.adapter = adapter
                            }
                        }
                        Log.d(TAG, "Array: $array")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Called once from onCreate; the progress bar is hidden on both a response and a failure.
     */
    private fun getAddress() {
        val userid = SharedPrefManager(this).userid
        Log.d(TAG, "ID: $userid")
        RestManager().service.getUserDetails(userid).enqueue(object : Callback<String?> {
            override fun onResponse(
                call: Call<String?>,
                response: Response<String?>
            ) {
                progress_bar_ddj.visibility = View.GONE
                if (response.isSuccessful) {
                    Log.d(TAG, "Address Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                        val array = Util.convertIntoJSONArray(response.body())
                        array?.let {
                            if (it.length() > 0) {
                                // The content container stays hidden when the user has no
                                // addresses.
                                container_ddj.visibility = View.VISIBLE
                                for (i in 0 until array.length()) {
                                    val item = array.getJSONObject(i)

                                    Log.d(TAG, "ADDRESS: " + item.getString("ADDRESS"))
                                    // This local model shadows the field, so the field is
                                    // untouched inside the loop.
                                    val model =
                                        ModelUserDetail(
                                            item.getString("EMP_PERNO"),
                                            item.getString("CUST_NAME"),
                                            item.getString("EST_UNIT_NO"),
                                            "",
                                            item.getString("ZONE_CODE"),
                                            item.getString("SUB_ZONE_CODE"),
                                            item.getString("ADDRESS"),
                                            item.getString("CUST_TYPE"),
                                            item.getString("HOUSETYPE"),
                                            item.getString("HOUSETYPEDESCRIPTION"),
                                            item.getString("EST_SRL_NO")
                                        )
                                    // Appends without clearing first, which is fine because
                                    // getAddress runs once per onCreate.
                                    addressAdapter.addData(model)
                                }

                                // With three addresses, for example, the sheet opens and nothing
                                // loads until the user picks one; with one address, it is selected
                                // automatically.
                                if (array.length() > 1) {
                                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                                } else {
                                    // Outside the loop this refers to the field, so the track
                                    // button works without the user opening the sheet.
                                    model = addressAdapter.getItem(0)
                                    getDDJ(addressAdapter.getItem(0)!!.esT_UNIT_NO)
                                    tv_pick_address.text = addressAdapter.getItem(0).address
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Address Fail")
                }
            }

            override fun onFailure(
                call: Call<String?>,
                t: Throwable
            ) {
                progress_bar_ddj.visibility = View.GONE
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * The address label opens the sheet and the dimming view closes it; other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_pick_address -> behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            R.id.view_blur -> behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
