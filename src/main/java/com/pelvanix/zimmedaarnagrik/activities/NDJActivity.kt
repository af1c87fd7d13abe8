/*
 * Shows NDJ requests for one of the signed-in user's houses: it loads the user's addresses, lets
 * the user pick one from a bottom sheet grid, then fetches the first returned request for that
 * house and its job cards. Control runs onCreate → getAddress → (automatic pick or sheet pick) →
 * getNDJ → getNDJDetail, and each step is a Retrofit call whose callback fills views and starts
 * the next call. The chosen address is kept in `model` and read by the track button, which hands
 * it to ActivityStatusTDN. Job cards sit in a horizontal snapping list, and clickTab keeps the two
 * tab labels in step with its scroll position.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.AdapterNDJ
import com.pelvanix.zimmedaarnagrik.adapter.UserAddressAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelNDJ
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.models.ndj.JobDetails
import com.pelvanix.zimmedaarnagrik.models.ndj.NDJDetailsModel
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_ndj.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that one onClick handles the address label, the blur overlay
 * and both tabs, which onCreate registers with `this`.
 */
class NDJActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = "NDJActivity"
    private val addressAdapter = UserAddressAdapter(0)
    /**
     * The address currently selected, either picked from the sheet or chosen automatically when
     * the user has exactly one. It stays null until then, and while it is null the track button
     * does nothing.
     */
    private var model: ModelUserDetail? = null
    /**
     * userId is assigned in onCreate before getAddress runs, and every later request reads it, so
     * it is initialised before first use.
     */
    private lateinit var userId: String
    /**
     * One adapter is reused for every house. getNDJ clears it when no request is found, and
     * getNDJDetail clears it before each detail request, so cards from the house shown before
     * never mix with new ones.
     */
    private val adapterNDJ = AdapterNDJ()
    /**
     * Assigned in onCreate before getAddress starts. Every later use unwraps it with `!!`, so it
     * must not be read before onCreate sets it.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ndj)
        // The extra key is the package name. The toolbar title is replaced only when the extra
        // exists and is non-empty; otherwise the layout's own title stays.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) {
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                toolbar.title = title
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        userId = SharedPrefManager(this).userid

        // The behavior must exist before getAddress is called at the end of onCreate, because its
        // callback may expand the sheet through `behavior!!`.
        behavior = BottomSheetBehavior.from(bottom_sheet)
        rv_select.adapter = addressAdapter
        // Addresses are laid out in a grid of two columns.
        rv_select.layoutManager = GridLayoutManager(this, 2)
        // Picking an address stores it, shows its text, loads its requests by EST_UNIT_NO and
        // collapses the sheet. Collapsing also hides the blur overlay through the sheet callback
        // below.
        addressAdapter.setOnClickItem(object : UserAddressAdapter.OnClickItem {
            override fun onItemClick(position: Int) {
                model = addressAdapter.getItem(position)
                tv_pick_address.text = model!!.address
                getNDJ(model!!.esT_UNIT_NO)
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })
        tv_pick_address.setOnClickListener(this)
        view_blur.setOnClickListener(this)
        // Passes the user id, the selected house's unit number and two fixed labels to the status
        // screen as a Serializable extra. Nothing happens until an address has been selected.
        btn_track.setOnClickListener {
            if (model != null) {
                val ndjParams =
                    ModelStatusParams(userId, model!!.esT_UNIT_NO, "NDJ Request Status", "NDJ")
                val intent = Intent(this, ActivityStatusTDN::class.java)
                intent.putExtra("com.pelvanix.zimmedaarnagrik", ndjParams as Serializable)
                startActivity(intent)
            }
        }


        behavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the collapsed state hides the overlay. Expanded, dragging, settling and any
                // other state show it, so the overlay already appears while the user drags the
                // sheet open.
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
        tv_tab_1.setOnClickListener(this)
        tv_tab_2.setOnClickListener(this)
        // Started last, once the views, adapter, listeners and behavior are in place, because its
        // callback uses all of them.
        getAddress()
    }


    /**
     * Keeps the tab highlight in step with the horizontal job card list. It is attached after the
     * detail data has been loaded.
     */
    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Integer division turns the pixel offset into a page index. For example, with a
                // width of 1080, an offset of 500 gives 0 and an offset of 1080 gives 1.
                val page: Int =
                    recyclerView.computeHorizontalScrollOffset() / recyclerView.width
                Log.d(TAG, "onScrollStateChanged: $page")
                // Only pages 0 and 1 map to tabs. clickTab ignores any other value anyway, and
                // there are never more than two cards.
                if (page <= 1) {
                    clickTab(page)
                }
            }

            // Computes the same page index on every scroll step, but only logs it. The highlight
            // changes only when the scroll state changes.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val page: Int =
                    recyclerView.computeHorizontalScrollOffset() / recyclerView.width
                Log.d(TAG, "Page: $page")
            }
        })
    }

    /**
     * Loads the requests for one house. A non-empty answer fills the summary fields and goes on to
     * getNDJDetail. An empty answer, an error status, a network failure or a parse error all show
     * the not-found state through notFound(true).
     */
    private fun getNDJ(houseId: String) {
        val id = SharedPrefManager(this).userid
        // Sends the userId field, which onCreate has set, together with the house's unit number.
        val call = RestManager().service.getNDJRequests(userId, houseId)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        // Any parse failure here, or a missing key in the getString calls below,
                        // throws and falls to the catch, which shows the not-found state.
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        if (jsonArray.length() >0) {
                            btn_track.visibility = View.VISIBLE
                            tv_not_fount.visibility = View.GONE
                            // Only the first request record is shown. An empty array clears the
                            // summary and the job cards and shows the not-found state.
                            val jsonObject=jsonArray.getJSONObject(0)
                            // REQ_ID is read before the display fields, and the detail request
                            // uses it as its key.
                            val requestId=jsonObject.getString("REQ_ID")
                            tv_req_no.text=jsonObject.getString("REQ_NO");
                            tv_req_date.text=jsonObject.getString("REQ_DATE");
                            tv_survey.text=jsonObject.getString("INSPECTIONDATETIME");
                            tv_status.text=jsonObject.getString("JOBSTATUS_DESC");
                            tv_compli_date.text=jsonObject.getString("COMPLIANCE_DT");
                            tv_close_date.text=jsonObject.getString("COMPLETIONDATE");
                            tv_feedback.text=jsonObject.getString("FED_FEEDBACK");
                            // Chains the second request only after the summary has been filled, so
                            // job cards always belong to the request shown above them.
                            getNDJDetail(requestId)
                        } else {
                            // Clears every summary field so that values from a house shown before
                            // do not stay on screen, and removes its job cards as well.
                            btn_track.visibility = View.GONE
                            tv_req_no.text = ""
                            tv_req_date.text = ""
                            tv_survey.text = ""
                            tv_status.text = ""
                            tv_compli_date.text = ""
                            tv_close_date.text = ""
                            tv_feedback.text = ""
                            notFound(true)
                            adapterNDJ.clear()
                        }
                        Log.d(TAG, "Array: $jsonArray")
                    } catch (e: Exception) {
                        // The summary fields keep whatever text they held before; only the
                        // visibility changes.
                        notFound(true)
                        e.printStackTrace()
                    }

                } else {
                    // A non-success HTTP status is treated the same as finding no request.
                    notFound(true)
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                notFound(true)
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })

    }

    /**
     * Passing true shows the not-found text and hides both department layouts. Passing false only
     * hides the text and leaves the layouts' visibility as it was.
     */
    private fun notFound(boolean: Boolean) {
        if (boolean) {
            tv_not_fount.visibility = View.VISIBLE
            layout_te.visibility = View.GONE
            layout_ics.visibility = View.GONE
        } else {
            tv_not_fount.visibility = View.GONE
        }
    }

    private fun setDetailsICS(jobdetails: JSONObject) {
        val department = jobdetails.getString("department")
        Log.d(TAG, "status " + jobdetails.getString("status"))
        Log.d(TAG, "start_date " + jobdetails.getString("jobcardprintdate"))
        Log.d(TAG, "comp_date " + jobdetails.getString("expectedcompliancedate"))
        Log.d(TAG, "close_date " + jobdetails.getString("closuredate"))
        Log.d(TAG, "Department $department")
        detail_status.text=jobdetails.getString("status")
        detail_start_date.text=jobdetails.getString("jobcardprintdate")
        detail_comp_date.text=jobdetails.getString("expectedcompliancedate")
        detail_close_date.text=jobdetails.getString("closuredate")
    }

    private fun setDetails(jobdetails: JSONObject) {
        val department = jobdetails.getString("department")
        Log.d(TAG, "status " + jobdetails.getString("status"))
        Log.d(TAG, "start_date " + jobdetails.getString("jobcardprintdate"))
        Log.d(TAG, "comp_date " + jobdetails.getString("expectedcompliancedate"))
        Log.d(TAG, "close_date " + jobdetails.getString("closuredate"))
        Log.d(TAG, "Department $department")
        detail_status_te.text=jobdetails.getString("status")
        detail_start_date_te.text=jobdetails.getString("jobcardprintdate")
        detail_comp_date_te.text=jobdetails.getString("expectedcompliancedate")
        detail_close_date_te.text=jobdetails.getString("closuredate")
    }


    private fun clearDetails(depart: String){
        if(depart == "ICS"){
            detail_status.text=""
            detail_start_date.text=""
            detail_comp_date.text=""
            detail_close_date.text=""
        }else if(depart == "TE"){
            detail_status_te.text=""
            detail_start_date_te.text=""
            detail_comp_date_te.text=""
            detail_close_date_te.text=""
        }
    }

    /**
     * Fetches the job cards for one request and turns each department entry into a card. An ICS
     * entry gets the job descriptions from listJobItemDetailsICS, and a TE entry gets them from
     * listJobItemDetailsTE. The cards are then sorted, labelled in the tabs and bound to a
     * horizontal snapping list.
     */
    private fun getNDJDetail(ReqID: String) {
        // Cleared before the call, so old cards disappear even if the request fails or returns
        // nothing.
        adapterNDJ.clear()
        Log.d(TAG, "ReqID: $ReqID")
        val listJob = ArrayList<JobDetails>()
        val call = RestManager().service.getNDJJobDetails(ReqID)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val jsonObject = Util.convertIntoJSONObject(response.body())
                        Log.d(TAG, "Success $jsonObject")
                        val gson = Gson()
                        // Gson maps the JSON onto NDJDetailsModel by field name, so the detail
                        // lists are read through that model rather than by key.
                        val model: NDJDetailsModel =
                            gson.fromJson(jsonObject.toString(), NDJDetailsModel::class.java)
                        // An empty department list shows tv_not_found, the text for the detail
                        // area, which is a different view from tv_not_fount used by getNDJ.
                        if (model.listJobDetails.isNotEmpty()) {
                            // With one entry, its department picks the item list. An entry whose
                            // department is neither ICS nor TE adds no card.
                            if (model.listJobDetails.size == 1) { // Single
                                val jobdetails = model.listJobDetails[0]
                                if (jobdetails.department == "ICS") {
                                    val jobIC = ArrayList<String>()
                                    for (job in model.listJobItemDetailsICS) {
                                        jobIC.add(job.jobdesc)
                                    }
                                    jobdetails.jobList = jobIC
                                    jobdetails.jobSize = jobIC.size
                                    listJob.add(jobdetails)
                                    tv_tab_1.text="CIVIL"
                                } else if (jobdetails.department == "TE") {
                                    val jobTE = ArrayList<String>()
                                    for (job in model.listJobItemDetailsTE) {
                                        jobTE.add(job.jobdesc)
                                    }
                                    jobdetails.jobList = jobTE
                                    jobdetails.jobSize = jobTE.size
                                    listJob.add(jobdetails)
                                    tv_tab_1.text="ELECTRICAL"
                                }
                            }
                            else if (model.listJobDetails.size == 2) { // Double
                                val jobdetails1 = model.listJobDetails[0]
                                val jobdetails2 = model.listJobDetails[1]
                                if (jobdetails1.department == "ICS") {
                                    val jobIC = ArrayList<String>()
                                    for (job in model.listJobItemDetailsICS) {
                                        jobIC.add(job.jobdesc)
                                    }
                                    jobdetails1.jobList = jobIC
                                    jobdetails1.jobSize = jobIC.size
                                    listJob.add(jobdetails1)
                                    tv_tab_1.text="CIVIL"
                                } else if (jobdetails1.department == "TE") {
                                    val jobTE = ArrayList<String>()
                                    for (job in model.listJobItemDetailsTE) {
                                        jobTE.add(job.jobdesc)
                                    }
                                    jobdetails1.jobList = jobTE
                                    jobdetails1.jobSize = jobTE.size
                                    listJob.add(jobdetails1)
                                    tv_tab_1.text="ELECTRICAL"
                                }

                                if (jobdetails2.department == "ICS") {
                                    val jobIC = ArrayList<String>()
                                    for (job in model.listJobItemDetailsICS) {
                                        jobIC.add(job.jobdesc)
                                    }
                                    jobdetails2.jobList = jobIC
                                    jobdetails2.jobSize = jobIC.size
                                    listJob.add(jobdetails2)
                                    tv_tab_2.text="CIVIL"
                                } else if (jobdetails2.department == "TE") {
                                    val jobTE = ArrayList<String>()
                                    for (job in model.listJobItemDetailsTE) {
                                        jobTE.add(job.jobdesc)
                                    }
                                    jobdetails2.jobList = jobTE
                                    jobdetails2.jobSize = jobTE.size
                                    listJob.add(jobdetails2)
                                    tv_tab_2.text="ELECTRICAL"
                                }
                            }

                            // Cards with more job items come first, and a stable sort keeps the
                            // server order on ties. For example, ICS with 3 items and TE with 5
                            // items gives the TE card first.
                            val finalList = listJob.sortedByDescending {
                                it.jobSize
                            }

                            // Tab captions follow the sorted order. With the example above,
                            // tv_tab_1 reads ELECTRICAL and tv_tab_2 reads CIVIL. With one card,
                            // tv_tab_2 keeps whatever text it already had.
                            for ((index, data) in finalList.withIndex()){
                                adapterNDJ.addItem(data)
                                val caption = if (data.department == "ICS") "CIVIL" else "ELECTRICAL"
                                if (index == 0) tv_tab_1.text = caption else tv_tab_2.text = caption
                            }


                            // The adapter and a new horizontal layout manager are set again on
                            // every successful load.
                            rv_job_details.adapter = adapterNDJ
                            rv_job_details.layoutManager =
                                LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                            val snapHelper = LinearSnapHelper()
                            rv_job_details.onFlingListener = null // the helper of the house loaded before
                            // attachToRecyclerView throws IllegalStateException when the list
                            // already has a fling listener, so the line above must run first.
                            snapHelper.attachToRecyclerView(rv_job_details)
                            setRecyclerViewScrollListener(rv_job_details)
                            // The tab listener is added after the snap helper is attached, and the
                            // detail not-found text is hidden only once cards have been bound.
                            tv_not_found.visibility=View.GONE
                        }
                        else {
                            tv_not_found.visibility=View.VISIBLE
                        }
                    } catch (e: Exception) {
                        // A Gson or mapping failure shows the detail not-found text. The adapter
                        // has already been cleared, so no stale cards stay.
                        tv_not_found.visibility=View.VISIBLE
                        e.printStackTrace()
                    }
                } else {
                    // On a non-success status, or on a network failure below, only a log entry is
                    // written. The cleared list stays empty and no not-found text is shown.
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    private fun old(){
        try {
            val response="response.body()";
            val jsonObject = Util.convertIntoJSONObject(response)
            Log.d(TAG, "Array: $jsonObject")
            val details=jsonObject.getJSONArray("listJobDetails")
            val detailsICS=jsonObject.getJSONArray("listJobItemDetailsICS")
            val detailsTE=jsonObject.getJSONArray("listJobItemDetailsTE")
            Log.d(TAG, "JobDetails: $details")
            Log.d(TAG, "DetailsICS: $detailsICS")
            Log.d(TAG, "DetailsTE: $detailsTE")

         if(details.length()<=0){
               tv_not_found.visibility=View.VISIBLE
               return;
            }

            // Conditions for Types : One or Two

            if(details.length()==1){
                // One Departments

                var jsonObjectDetail = details.getJSONObject(0)
                val department: String = jsonObjectDetail.getString("department");
                Log.d(TAG, "One Department :$department")
                if(department=="ICS"){
                    // Show Civil
                    var arrayList= ArrayList<String>();
                    val count = detailsICS.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsICS.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }

                    var status: String = jsonObjectDetail.getString("status")
                    var start_date: String = jsonObjectDetail.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail.getString("closuredate")
                    var vendorname: String = jsonObjectDetail.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)

                }
                else{
                    // Show Electrical
                    var arrayList= ArrayList<String>();
                    val count = detailsTE.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsTE.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }

                    var status: String = jsonObjectDetail.getString("status")
                    var start_date: String = jsonObjectDetail.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail.getString("closuredate")
                    var vendorname: String = jsonObjectDetail.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)

                }
            }
            else if (details.length()>1){
                // Two Departments
                var jsonObjectDetail = details.getJSONObject(0)
                val department: String = jsonObjectDetail.getString("department");
                Log.d(TAG, "Two Department :$department")
                if(department=="ICS"){
                    // Show Civil
                    var arrayList= ArrayList<String>();
                    val count = detailsICS.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsICS.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }

                    var status: String = jsonObjectDetail.getString("status")
                    var start_date: String = jsonObjectDetail.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail.getString("closuredate")
                    var vendorname: String = jsonObjectDetail.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)

                }
                else{
                    // Show Electrical
                    var arrayList= ArrayList<String>();
                    val count = detailsTE.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsTE.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }

                    var status: String = jsonObjectDetail.getString("status")
                    var start_date: String = jsonObjectDetail.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail.getString("closuredate")
                    var vendorname: String = jsonObjectDetail.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)

                }

                var jsonObjectDetail2 = details.getJSONObject(1)
                val department2: String = jsonObjectDetail.getString("department");
                Log.d(TAG, "Department :$department2")
                if(department2=="ICS"){
                    // Show Civil
                    var arrayList= ArrayList<String>();
                    val count = detailsICS.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsICS.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }
                    var status: String = jsonObjectDetail2.getString("status")
                    var start_date: String = jsonObjectDetail2.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail2.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail2.getString("closuredate")
                    var vendorname: String = jsonObjectDetail2.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)
                }
                else{
                    // Show Electrical
                    var arrayList= ArrayList<String>();
                    val count = detailsTE.length()
                    for (i in 0 until count) {
                        val jsonObject = detailsTE.getJSONObject(i)
                        arrayList.add((i + 1).toString() + ") " + jsonObject.getString("jobdesc"))
                    }
                    var status: String = jsonObjectDetail2.getString("status")
                    var start_date: String = jsonObjectDetail2.getString("jobcardprintdate")
                    var comp_date: String = jsonObjectDetail2.getString("expectedcompliancedate")
                    var close_date: String = jsonObjectDetail2.getString("closuredate")
                    var vendorname: String = jsonObjectDetail2.getString("vendorname")
                    var modelNDJ = ModelNDJ(status, start_date, comp_date,close_date,vendorname,arrayList)

                }

            }

            if(detailsICS.length()>0 || detailsTE.length()>0 ){
                tv_not_found.visibility=View.GONE
                rv_job_details.visibility=View.VISIBLE
            }
            else{
                tv_not_found.visibility=View.VISIBLE
                rv_job_details.visibility=View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            Log.d(TAG, "Adapter : "+adapterNDJ.itemCount)
            rv_job_details.adapter = adapterNDJ
            rv_job_details.layoutManager =
                LinearLayoutManager(this.applicationContext, LinearLayoutManager.HORIZONTAL, false)
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(rv_job_details)
            setRecyclerViewScrollListener(rv_job_details)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Loads every address linked to the user into the sheet's grid. With exactly one address it
     * selects that one directly; with more it opens the sheet so the user can choose.
     */
    private fun getAddress() {

        val id = SharedPrefManager(this).userid
        Log.d(TAG, "ID: $id")
        val call = RestManager().service.getUserDetails(userId)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The progress bar is hidden first, on every response, and in onFailure too, so it
                // never stays visible whatever the outcome.
                progress_bar_ndj.visibility = View.GONE
                if (response.isSuccessful) {
                    Log.d(TAG, "Address Success")
                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        // An empty array leaves container_ndj with the visibility it had before
                        // and selects nothing.
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                container_ndj.visibility = View.VISIBLE
                                for (i in 0 until jsonArray.length()) {

                                    val jsonObject = jsonArray.getJSONObject(i)

                                    Log.d(TAG, "ADDRESS: " + jsonObject.getString("ADDRESS"))
                                    // Built from the response keys in the order the constructor
                                    // expects. The fourth argument is always passed as an empty
                                    // string.
                                    val model = ModelUserDetail(
                                        jsonObject.getString("EMP_PERNO"),
                                        jsonObject.getString("CUST_NAME"),
                                        jsonObject.getString("EST_UNIT_NO"),
                                        "",
                                        jsonObject.getString("ZONE_CODE"),
                                        jsonObject.getString("SUB_ZONE_CODE"),
                                        jsonObject.getString("ADDRESS"),
                                        jsonObject.getString("CUST_TYPE"),
                                        jsonObject.getString("HOUSETYPE"),
                                        jsonObject.getString("HOUSETYPEDESCRIPTION"),
                                        jsonObject.getString("EST_SRL_NO"),

                                    )
                                    // Addresses are appended without clearing first. If a later
                                    // object throws, the addresses already added stay in the grid
                                    // and the catch below only prints the error.
                                    addressAdapter.addData(model)

                                }
                                // More than one address needs a choice, so the sheet is expanded;
                                // the blur overlay then appears through the sheet callback.
                                if (jsonArray.length() > 1) {
                                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                                } else {
                                    // Outside the loop, `model` refers to the activity field, not
                                    // the loop's local value, so the track button can use this
                                    // automatic pick.
                                    model = addressAdapter.getItem(0)
                                    getNDJ(addressAdapter.getItem(0).esT_UNIT_NO) // Get Details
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

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_bar_ndj.visibility = View.GONE
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

        })

    }

    /**
     * Gives the selected tab the primary color as background with white text, and the other tab
     * the reverse. Any page other than 0 or 1 leaves both tabs unchanged.
     */
    private fun clickTab(page: Int) {
        val colorPrimary: Int = resources.getColor(R.color.colorPrimary)
        val white: Int = resources.getColor(R.color.white)
        if (page == 0) {
            tv_tab_1.setBackgroundColor(colorPrimary)
            tv_tab_1.setTextColor(white)

            tv_tab_2.setBackgroundColor(white)
            tv_tab_2.setTextColor(colorPrimary)
        } else if (page == 1) {
            tv_tab_2.setBackgroundColor(colorPrimary)
            tv_tab_2.setTextColor(white)

            tv_tab_1.setBackgroundColor(white)
            tv_tab_1.setTextColor(colorPrimary)
        }
    }

    /**
     * The address label opens the sheet and the overlay closes it. Each tab updates its highlight
     * right away, then scrolls to its card only if that card exists.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_pick_address -> {
                behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
            R.id.view_blur -> {
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            R.id.tv_tab_1 -> {
                clickTab(0)
                // Scrolling fires the list's scroll-state listener, which calls clickTab again
                // with the page it lands on.
                if (adapterNDJ.itemCount > 0) {
                    rv_job_details.smoothScrollToPosition(0)
                }
            }
            R.id.tv_tab_2 -> {
                clickTab(1)
                // Tab 2 needs at least two cards. With a single card only the highlight changes,
                // and the list does not move.
                if (adapterNDJ.itemCount > 1) {
                    rv_job_details.smoothScrollToPosition(1)
                }
            }
        }
    }
}
