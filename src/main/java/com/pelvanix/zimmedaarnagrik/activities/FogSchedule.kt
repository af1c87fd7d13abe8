/*
 * Lets the user pick an area and a type from two spinners filled by server lists, then a sub-area
 * from a list fetched for that pair, and shows the frequency, last date and scheduled date for the
 * chosen area and sub-area. onCreate starts the area and type requests and attaches the selection
 * listeners. The listeners store the chosen ids in fields and start the next request only once the
 * ids it needs are non-empty. Every request is an enqueued Retrofit call whose String body goes
 * through Util into JSON, and the response callbacks update the views directly.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelIdDesc
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.Service
import com.pelvanix.zimmedaarnagrik.others.Util
import kotlinx.android.synthetic.main.activity_fog_sch.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FogSchedule : AppCompatActivity() {
    private val TAG = "FogSchedule"

    /**
     * Ids of the current selections, where an empty string means nothing has been chosen yet. The
     * listeners check these before chaining the next request.
     */
    private var areaId: String = ""
    private var typeId: String = ""
    private var subAreaId: String = ""

    /**
     * These are kept so each listener can map a position back to its ModelIdDesc. Each stays null
     * until its list response arrives, and it is assigned before the spinner gets the adapter, so
     * the listeners' !! find it set.
     */
    private var spinAreaAdapter: SpinnerAdapter? = null
    private var spinTypeAdapter: SpinnerAdapter? = null
    private var spinSubAreaAdapter: SpinnerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fog_sch)
        // The toolbar title is replaced only when the extra is present and non-empty; otherwise
        // the layout's title stays.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
            if (title!!.isNotEmpty())
                findViewById<Toolbar>(R.id.toolbar).title = title
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Both list requests run at once and may answer in either order. That is why the area and
        // type listeners both check both ids before fetching sub-areas.
        getType()
        getArea()
        spin_area?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "Pos: " + position)

                // The position indexes the list in the same order as the JSON array it was built
                // from.
                val data = spinAreaAdapter!!.getData(position)
                areaId = data.reasoN_ID
                // For example, if the area list answers first, areaId is set but typeId is still
                // "", so nothing is fetched. The fetch happens when a type is later selected.
                if (areaId.isNotEmpty() && typeId.isNotEmpty()) {
                    getSubArea()
                }
            }

        }
        spin_type?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "Pos: " + position)

                val data = spinTypeAdapter!!.getData(position)
                typeId = data.reasoN_ID
                // Sub-areas are requested from an area or type selection, and only once both ids
                // have been stored.
                if (areaId.isNotEmpty() && typeId.isNotEmpty()) {
                    getSubArea()
                }
            }

        }
        spin_sub_area?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "Pos: " + position)

                // Sub-areas exist only after getSubArea succeeded with both ids set, so this
                // checks subAreaId instead of typeId.
                val data = spinSubAreaAdapter!!.getData(position)
                subAreaId = data.reasoN_ID
                // Choosing another area or type reloads the sub-area list. A new sub-area
                // selection then requests the schedule again with the new ids.
                if (areaId.isNotEmpty() && subAreaId.isNotEmpty()) {
                    getFogSch()
                }
            }

        }
    }

    /**
     * Builds the type list from each object's "ID" and "Type_Name". A missing key or bad JSON
     * throws inside the try, is logged, and leaves the spinner as it was.
     */
    private fun getType() {
        val service: Service = RestManager().service
        val call = service.fogType

        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())

                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        // A null or empty array clears the spinner so no selection is reported,
                        // and typeId keeps its earlier value ("" at start).
                        if (jsonArray != null && jsonArray.length() > 0) {

                            val reasonList = ArrayList<ModelIdDesc>()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                Log.d(TAG, "Type_Name: " + jsonObject.getString("Type_Name"))
                                reasonList.add(
                                    ModelIdDesc(
                                        jsonObject.getString("ID"),
                                        jsonObject.getString("Type_Name")
                                    )
                                )
                            }

                            spinTypeAdapter =
                                SpinnerAdapter(applicationContext, R.layout.item_spinner, reasonList)
                            spin_type.adapter = spinTypeAdapter
                        } else {
                            spin_type.adapter = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A non-success status is only logged, and the spinner is left unchanged.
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
     * Same flow as getType, but for areas, reading "ID" and "Area_Name" into the area spinner.
     */
    private fun getArea() {
        val service: Service = RestManager().service
        val call = service.fogArea

        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())

                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        if (jsonArray != null && jsonArray.length() > 0) {

                            val areaList = ArrayList<ModelIdDesc>()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                Log.d(TAG, "Area_Name: " + jsonObject.getString("Area_Name"))
                                areaList.add(
                                    ModelIdDesc(
                                        jsonObject.getString("ID"),
                                        jsonObject.getString("Area_Name")
                                    )
                                )
                            }

                            spinAreaAdapter =
                                SpinnerAdapter(applicationContext, R.layout.item_spinner, areaList)
                            spin_area.adapter = spinAreaAdapter
                        } else {
                            spin_area.adapter = null
                        }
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
     * Sends areaId and typeId as they stand when called. Requests can overlap when both selections
     * change, and whichever response arrives last replaces the sub-area list.
     */
    private fun getSubArea() {
        val manager = RestManager()
        val call = manager.service.getFogSubArea(areaId, typeId)


        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())

                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        // Each object must carry "ID" and "Sub_Area". getString throws on a
                        // missing key, so one bad entry drops the whole list through the catch.
                        if (jsonArray != null && jsonArray.length() > 0) {


                            val subAreaList = ArrayList<ModelIdDesc>()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                Log.d(TAG, "Sub_Area: " + jsonObject.getString("Sub_Area"))
                                subAreaList.add(
                                    ModelIdDesc(
                                        jsonObject.getString("ID"),
                                        jsonObject.getString("Sub_Area")
                                    )
                                )
                            }

                            spinSubAreaAdapter =
                                SpinnerAdapter(applicationContext, R.layout.item_spinner, subAreaList)
                            spin_sub_area.adapter = spinSubAreaAdapter
                        } else {
                                // An empty result drops the stale sub-area id along with the list.
                                // The schedule text views are not cleared, so they keep the last
                                // values shown.
                                subAreaId = ""
                                spin_sub_area.adapter = null

                        }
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
     * Sends areaId and subAreaId and expects a single JSON object rather than an array. Retrofit
     * on Android runs these callbacks on the main thread, which is why the text views are written
     * directly.
     */
    private fun getFogSch() {
        val manager = RestManager()
        val call = manager.service.getFogSchdFreq(areaId, subAreaId)


        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())

                        val jsonObject = Util.convertIntoJSONObject(response.body())
                        Log.d(TAG, "Array Response : " + jsonObject.toString())

                        // The three fields are written in order, and getString throws on a missing
                        // key. For example, if FREQUENCY is present but LAST_DATE is missing,
                        // tv_feq_mon gets the new value while the other two keep their old text.
                        tv_feq_mon.text = jsonObject.getString("FREQUENCY")
                        tv_lst_sch.text = jsonObject.getString("LAST_DATE")
                        tv_sch_date.text = jsonObject.getString("SCHEDULED_DATE")


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Network failures are only logged, so the screen keeps whatever it showed before.
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }
}
